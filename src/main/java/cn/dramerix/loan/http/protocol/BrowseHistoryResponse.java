/*
 * Parses the browse history reply the same way as the apply history one: base fields first, then
 * appBrowseHistoryData is decrypted and turned by fastjson into a list of BrowseHistory records.
 */
package cn.dramerix.loan.http.protocol;

import cn.dramerix.loan.model.BrowseHistory;
import cn.dramerix.loan.utils.CryptoUtils;
import cn.dramerix.loan.utils.LogUtil;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;

import org.json.JSONObject;

public class BrowseHistoryResponse extends BaseResponse{
	
	private ArrayList<BrowseHistory> lists = new ArrayList<BrowseHistory>();
	@Override
	public void onParse(JSONObject jo) throws Exception {
		super.onParse(jo);
		// A missing or null key leaves the empty initial list in place.
		if(!jo.isNull("appBrowseHistoryData")&&jo.has("appBrowseHistoryData")){
			String histroy = CryptoUtils.decryptData(jo.getString("appBrowseHistoryData"));
			LogUtil.logDebug("BrowseHistory ="+histroy);
			lists=(ArrayList<BrowseHistory>) JSONArray.parseArray(histroy,BrowseHistory.class);
		}
	}
	
	public ArrayList<BrowseHistory> getList() {
		return lists;
	}
	
	

}
