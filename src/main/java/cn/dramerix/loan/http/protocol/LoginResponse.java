/*
 * Reads the login reply: after the base fields, the encrypted userInfos string is decrypted and
 * mapped by fastjson onto a User, and getUser returns null if the reply had no such field.
 */
package cn.dramerix.loan.http.protocol;

import cn.dramerix.loan.manager.User;
import cn.dramerix.loan.utils.CryptoUtils;

import org.json.JSONObject;

public class LoginResponse extends BaseResponse {

	private User user;

	@Override
	public void onParse(JSONObject jo) throws Exception {
		super.onParse(jo);
		
		if(!jo.isNull("userInfos")&&jo.has("userInfos")){
			String infos = CryptoUtils.decryptData(jo.getString("userInfos"));
			user=com.alibaba.fastjson.JSONObject.parseObject(infos, User.class);
		}
	
	}

	public User getUser() {
		return user;
	}
	
	
}
