/*
 * Parses the loan application history reply: after the base status and message, the
 * applyHistoryData string is decrypted and read by fastjson as a JSON array of ApplyHistory
 * records.
 */
package cn.dramerix.loan.http.protocol;

import cn.dramerix.loan.model.ApplyHistory;
import cn.dramerix.loan.utils.CryptoUtils;
import cn.dramerix.loan.utils.LogUtil;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;

import org.json.JSONObject;

public class ApplyHistoryResponse extends BaseResponse{
	
	private ArrayList<ApplyHistory> lists = new ArrayList<ApplyHistory>();
	public ApplyHistoryResponse() {
	}
	@Override
	public void onParse(JSONObject jo) throws Exception {
		super.onParse(jo);
		// jo must be non-null here. When the key is missing or null, lists keeps its empty initial
		// list.
		if(!jo.isNull("applyHistoryData")&&jo.has("applyHistoryData")){
			String histroy = CryptoUtils.decryptData(jo.getString("applyHistoryData"));
			LogUtil.logDebug("ApplyHistory ="+histroy);
			lists=(ArrayList<ApplyHistory>) JSONArray.parseArray(histroy,ApplyHistory.class);
			LogUtil.logDebug("lists="+jo.getString("applyHistoryData"));
		}
	}
	
	public ArrayList<ApplyHistory> getList() {
		return lists;
	}

}
