/*
 * Base for server replies: onParse copies msg and status from a JSON object and leaves either
 * unchanged (null or 0 by default) when it is missing or null, and subclasses call it first and
 * then read their own payload.
 */
package cn.dramerix.loan.http.protocol;

import cn.dramerix.loan.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseResponse {

	public String msg;
	public int status;

	public BaseResponse() {

	}

	public void onParse(JSONObject jsonObject) throws Exception {

		if (jsonObject != null) {
			if (!jsonObject.isNull("msg") && jsonObject.has("msg")) {
				msg = jsonObject.getString("msg");
			}
			if (!jsonObject.isNull("status") && jsonObject.has("status")) {
				status = jsonObject.getInt("status");
			}
			LogUtil.logDebug("BaseResponse status =" + status + ",msg =" + msg);
		}
	}

	public void onParse(JSONArray jsonArray) throws Exception {
	}

	
}
