/*
 * Routes the app's server calls. Callers pick an integer code from HttpRequestType, getUrl maps it
 * to an endpoint URL, and one of the post methods sends form parameters or a JSON-serialized
 * object through one shared AsyncHttpClient, with the reply going to the caller's
 * JsonHttpResponseHandler. The form post and the file upload check connectivity first and show a
 * toast when offline, while the object post simply returns. Each send sets the timeout on the
 * shared client, so the timeout in force is whatever the most recent caller set. commomParams
 * builds the device fields (model, signature, app number) that callers can add to a request.
 */
package cn.dramerix.loan.http;

import android.content.Context;
import android.widget.Toast;

import cn.dramerix.loan.utils.CryptoUtils;
import cn.dramerix.loan.utils.DeviceInfo;
import cn.dramerix.loan.utils.LogUtil;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.entity.StringEntity;

import java.nio.charset.UnsupportedCharsetException;

import org.json.JSONObject;

public class HttpUtil {
	
	/**
	 * Request codes passed to getUrl, to the post methods and to the log calls; INITUSERINF_TYPE,
	 * RESET_PWD and GET_NOTIFICATION have no case in getUrl and so resolve to BASE_URL.
	 */
	public final class HttpRequestType{
		public static final int HB = 0;
		public static final int LOGIN = 1;
		public static final int INITUSERINF_TYPE = 2;
		public static final int LOAD_FEEDBACK = 3;
		public static final int RESET_PWD = 4;
		public static final int SMS = 5;
		public static final int PL = 6;// 借款
		public static final int SL = 7;// 还款
		public static final int BL = 8;// 快捷还款
		public static final int HISTORY = 9;// 借款记录
		public static final int GAH = 10;// 取得基本信息--systemParam 无参数
		public static final int GET_ANNOUNCEMENT = 1000;// 获得公告
		public static final int GET_NOTIFICATION = 1001;// 获得通知
		public static final int IMAGE_PREFIX = 1002;
		public static final int ACTIVATED_APP = 1003;
	}
	
	/**
	 * Thirty seconds in milliseconds (30 * 1000 = 30000), the value both post overloads put back
	 * on the shared client.
	 */
	public static final int HTTP_POST_TIME_OUT = 30 * 1000;
	public static final String TEST_SERVE_URL = "http://test.lender.example";// 测试服务器地址
	public static final String TEST_DOMAIN = "http://test.lender.example/";// 图片服务器地址
	/**
	 * Read once, when the class loads, from the loan.server system property, falling back to the
	 * literal; setting the property later has no effect. Most request codes append a path under
	 * this host.
	 */
	public static final String MASTER_SERVE_URL = System.getProperty("loan.server", "http://client.lender.example");// 正式接口服务器地址
	public static final String Tingle_SERVE_URL = "http://192.168.199.179";// 内网服务器地址

	public static final String BASE_RISK_URL = "http://risk.lender.example"; // 风控地址 
	/**
	 * Also fixed at class load, from the loan.base property; getUrl returns it for any code it has
	 * no case for.
	 */
	public static final String BASE_URL = System.getProperty("loan.base", "http://203.0.113.7/LoansWeb");// 服务器地址

	public static final boolean ServerStatus = true;// 服务器正式和测试开关
	// 定义AsyncHttpClient对象
	private static AsyncHttpClient client = new AsyncHttpClient(80,443);
	/**
	 * Starts from BASE_URL and replaces it only when the code matches a case; for example LOGIN
	 * yields MASTER_SERVE_URL followed by /DS/LG, and IMAGE_PREFIX yields the bare master host
	 * with no path. The feedback and announcement codes go to the risk host instead, the feedback
	 * one on port 8080.
	 */
	public static String getUrl(int type) {
		String mUrl = BASE_URL;
		switch (type) {
			case HttpRequestType.HB:
				mUrl = MASTER_SERVE_URL + "/DS/HB";
				break;
			case HttpRequestType.LOGIN:
				mUrl = MASTER_SERVE_URL + "/DS/LG";
				break;
			case HttpRequestType.SMS:
				mUrl = MASTER_SERVE_URL + "/DS/SRS";
				break;

			case HttpRequestType.LOAD_FEEDBACK:
				mUrl = BASE_RISK_URL + ":8080/LoanRiskManagement/FeedBackInfo/saveFeedBackInfo";
				break;

			case HttpRequestType.GET_ANNOUNCEMENT:
				mUrl = BASE_RISK_URL + "/LoansWeb/Index/queryAnnouncement";
				break;
			case HttpRequestType.SL:// 还款
				mUrl = MASTER_SERVE_URL + "/DS/SL";
				break;
			case HttpRequestType.PL:// 借款
				mUrl = MASTER_SERVE_URL + "/DS/PL";
				break;
			case HttpRequestType.BL:// 快捷还款
				mUrl = MASTER_SERVE_URL + "/DS/BL";
				break;
			case HttpRequestType.HISTORY:// 历史记录
				mUrl = MASTER_SERVE_URL + "/DS/GBH";
				break;
			case HttpRequestType.GAH:
				mUrl = MASTER_SERVE_URL + "/DS/GAH";
				break;
			case HttpRequestType.IMAGE_PREFIX:
				mUrl = MASTER_SERVE_URL;
				break;
			case HttpRequestType.ACTIVATED_APP://激活app 
				mUrl = MASTER_SERVE_URL + "/DS/AAC";
				break;
			default:
				break;
		}
		return mUrl;
	}

	/**
	 * 网络访问方法
	 * @param requestParams 参数列表
	 */
	public static void post(Context context, final int type, RequestParams requestParams, JsonHttpResponseHandler handler) {

		// When offline the request is not sent and the handler gets no callback; the user only
		// sees the toast.
		if(DeviceInfo.isNetworkAvailable(context)){
			LogUtil.logWithCode(type, "requestParams =" + requestParams + "   Url =" + getUrl(type));
			// Set on every call because postFiles raises the shared client's timeout to five
			// minutes.
			client.setTimeout(HTTP_POST_TIME_OUT);
			client.post(context, HttpUtil.getUrl(type),requestParams, handler);
		}else{
			Toast.makeText(context, "网络未连接，请连接网络", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 网络访问方法
	 * @param paramReqParam 需要转换为JSON参数的对象
	 */
	public static <T> void post(Context context, final int type, T paramReqParam, JsonHttpResponseHandler handler) {

		new Exception().printStackTrace();
		// Unlike the form overload, an offline device gets no toast here: the method just returns.
		if(DeviceInfo.isNetworkAvailable(context)){
			client.setTimeout(HTTP_POST_TIME_OUT);
			StringEntity entity;
			try {
				// fastjson turns the object's bean properties into a JSON string, which is sent as
				// a UTF-8 body with an application/json content type instead of form fields.
				entity = new StringEntity(JSON.toJSONString(paramReqParam),"UTF-8");
				LogUtil.logWithCode(type, " StringEntity ="+entity+"  JSON.toJSONString(paramReqParam) ="+JSON.toJSONString(paramReqParam)+"getAbsoluteUrl(type) ="+getUrl(type));
				client.post(context, getUrl(type),entity, "application/json",handler);
			} catch (UnsupportedCharsetException e) {
				// If the charset is rejected, the request is dropped after the trace is printed
				// and the handler is never called.
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * 获取公共参数<br/>
	 * sign deviceModel appNo
	 */
	public static JSONObject commomParams() {
		// Keys are put one at a time, so an exception partway leaves the earlier keys in the
		// returned object; if signing throws, the result holds only deviceModel.
		JSONObject joModel = new JSONObject();
		try {
			String deviceModel = DeviceInfo.getModel();
			joModel.put("deviceModel", deviceModel);
			// The sign value is computed over the device model string alone.
			String sign = CryptoUtils.signPayloadB(DeviceInfo.getModel());
			joModel.put("sign", sign);
			joModel.put("appNo", "1");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return joModel;
	}
	/**
	 * Sends multipart form data for uploads; forcing the multipart content type makes the body
	 * multipart even when requestParams holds only plain fields.
	 */
	public static void postFiles(Context context, int type,
			RequestParams requestParams, JsonHttpResponseHandler handler) {

		if (DeviceInfo.isNetworkAvailable(context)) {
			LogUtil.logWithCode(type, "requestParams =" + requestParams + "   Url =" + getUrl(type));
			requestParams.setForceMultipartEntityContentType(true);
			// 300000 ms is five minutes, and it stays on the shared client until the next post
			// call sets 30 seconds again.
			client.setTimeout(300000);
			client.post(context, getUrl(type), requestParams, handler);
		} else {
			Toast.makeText(context, "网络未连接，请连接网络", Toast.LENGTH_SHORT).show();
		}
	}
	
}
