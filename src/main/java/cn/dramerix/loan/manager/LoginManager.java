/*
 * Keeps the app's login state in a process-wide singleton and sends the login, SMS-code and
 * app-activation requests. Each request starts from buildBaseParams and adds its own fields. The
 * JSON is then serialized, encrypted and posted through HttpUtil as one form field named data.
 * Async handler events are forwarded to the caller's callback. A status-0 login replaces the
 * in-memory user and saves the mobile number to shared preferences, and the constructor reloads
 * that number, so isLoggedIn survives restarts until logout clears the flag. The loading field
 * lets only one SMS request run at a time.
 */
package cn.dramerix.loan.manager;

import android.app.Application;
import android.content.Context;
import android.widget.Toast;

import cn.dramerix.loan.http.HttpUtil;
import cn.dramerix.loan.http.protocol.BaseResponse;
import cn.dramerix.loan.http.protocol.LoginResponse;
import cn.dramerix.loan.utils.CommonUtils;
import cn.dramerix.loan.utils.CryptoUtils;
import cn.dramerix.loan.utils.DeviceInfo;
import cn.dramerix.loan.utils.LogUtil;
import cn.dramerix.loan.utils.SharedPrefsUtil;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager {

    /**
     * Created lazily by getInstance and cleared by reset.
     */
    private static LoginManager instance = null;
    /**
     * Holds the application context or an Application, because getInstance converts any other
     * context before constructing.
     */
    private Context context;
    /**
     * Replaced by the parsed user on a status-0 login and by a fresh User on logout; its mobile
     * number alone decides isLoggedIn.
     */
    private User user;
    private UserInfo userInfo;

    private boolean loading = false;

    /**
     * Restores saved state at once, so a new instance reports isLoggedIn from preferences before
     * any request is made.
     */
    private LoginManager(Context context) {
        this.context = context;
        user = new User();
        userInfo = new UserInfo();
        loadLoginState();
    }

    /**
     * Only the first call's context is used; once instance exists, later contexts are ignored. Any
     * context other than an Application is swapped for its application context, so the singleton
     * never keeps an activity alive.
     */
    public static LoginManager getInstance(Context context) {
        if (context instanceof Application) {
            if (instance == null)
                instance = new LoginManager(context);
        } else {
            if (instance == null)
                instance = new LoginManager(context.getApplicationContext());
        }

        return instance;
    }

    /**
     * Drops the static reference only; holders of the old manager keep using it, and the next
     * getInstance builds a new one that rereads preferences.
     */
    public void reset() {
        instance = null;
    }

    /**
     * Only the mobile number is restored, from lastlogin, and only when isLogin is true; other
     * User fields keep their defaults. After logout isLogin is absent, reads as false, and nothing
     * is restored.
     */
    private void loadLoginState() {
        boolean isLogin = (boolean) SharedPrefsUtil.get(context, "isLogin", false);
        if (isLogin) {
            String lastLogin = (String) SharedPrefsUtil.get(context, "lastlogin", "");
            user.setMobileNo(lastLogin);
        }
    }

    /**
     * Blank account, mobileNo and vCode are left out of the payload; loginType, channel, the empty
     * coordinates and the device fields are always sent. The caller sees onStart2, then onSuccess2
     * or onFailure2, then onFinish2. After onSuccess2, onResult gets the parsed status whatever
     * its value, but only status 0 updates user and saves state.
     */
    public void login(int loginType, String account, String mobileNo, String vCode, final LoginCallback callback) {
        final JSONObject params = buildBaseParams();
        try {
            params.put("loginType", loginType);
            if (!CommonUtils.isBlank(account)) {
                params.put("account", account);
            }

            if (!CommonUtils.isBlank(mobileNo)) {
                params.put("mobileNo", mobileNo);
            }

            params.put("channel", DeviceInfo.getMetaDataString(context, "UMENG_CHANNEL"));
            if (!CommonUtils.isBlank(vCode)) {
                params.put("vCode", vCode);
            }
            params.put("longitude","");
            params.put("Latitude","");
            params.put("deviceType", DeviceInfo.getDefaultCode());
            params.put("serialNo", DeviceInfo.getSerialNo());
            params.put("osVersion", DeviceInfo.getOsVersion());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.logDebug("login:" + params.toString());

        RequestParams param = new RequestParams();
        // The JSON goes out only in encrypted form, as the single field data.
        param.put("data", CryptoUtils.encryptData(params.toString()));
        HttpUtil.post(context, HttpUtil.HttpRequestType.LOGIN, param, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                callback.onFailure2(statusCode);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                callback.onFailure2(statusCode);
            }

            @Override
            public void onStart() {
                super.onStart();
                callback.onStart2();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                callback.onFinish2();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // Fires before parsing, so one response can give the caller both onSuccess2 and
                // onFailure2.
                callback.onSuccess2(statusCode);
                LoginResponse loginResponse = new LoginResponse();
                try {
                    loginResponse.onParse(response);
                    if (loginResponse.status == 0) {
                        // login success
                        user = loginResponse.getUser();
                        LogUtil.logDebug("login mUser:" + user);
                        saveLoginState();
                    }
                    // If parsing throws, onResult is not called; the caller gets onFailure2.
                    callback.onResult(loginResponse.status);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailure2(statusCode);
                }
            }
        });
    }

    /**
     * Based on the in-memory mobile number only: non-blank means logged in, whether it came from a
     * login response or from preferences at startup.
     */
    public boolean isLoggedIn() {
        return !CommonUtils.isBlank(getMobileNo());
    }

    /**
     * Writes nothing when the mobile number is blank, so a status-0 response without a number
     * persists nothing.
     */
    private void saveLoginState() {
        String mobileNo = getMobileNo();
        if (!CommonUtils.isBlank(mobileNo)) {
            SharedPrefsUtil.put(context, "lastlogin", mobileNo);
            SharedPrefsUtil.put(context, "isLogin", true);
        }
    }

    /**
     * Removes only the isLogin flag; lastlogin stays stored but is not reloaded, because
     * loadLoginState checks isLogin first.
     */
    public void logout() {
        SharedPrefsUtil.remove(context, "isLogin");
        user = new User();
        userInfo = new UserInfo();
    }

    public String getMobileNo() {
        // Gives an empty string instead of null when there is no user, so isBlank checks on it
        // stay simple.
        return null == user ? "" : user.getMobileNo();
    }


    /**
     * Only one SMS request at a time: loading is set when the request goes out and cleared in
     * onFinish, and a second call in between is refused with a toast.
     */
    public void sendRegSms(String mobileNo, final SmsCallback callback) {
        // Both early returns only show a toast; the callback gets no event at all.
        if (loading) {
            showToast("网络操作进行中，请稍后重试");
            return;
        }

        if (CommonUtils.isBlank(DeviceInfo.getSerialNo())) {
            showToast("非法设备，请切换设备后重试");
            return;
        }

        final JSONObject jsonParams = buildBaseParams();
        try {
            jsonParams.put("mobileNo", mobileNo);
            jsonParams.put("deviceType", DeviceInfo.getDefaultCode());
            jsonParams.put("serialNo", DeviceInfo.getSerialNo());
            jsonParams.put("osVersion", DeviceInfo.getOsVersion());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final RequestParams params = new RequestParams();
        params.put("data", CryptoUtils.encryptData(jsonParams.toString()));

        // Set before posting, so a second call made before onStart runs is already refused;
        // onStart then sets it true.
        loading = DeviceInfo.isNetworkAvailable(context); // 无网时HttpUtil不发送
        HttpUtil.post(context, HttpUtil.HttpRequestType.SMS, params, new JsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // Failures reach the caller as onError; SMS requests never call onFailure2 or
                // onSuccess2.
                callback.onError();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                callback.onError();
            }

            @Override
            public void onStart() {
                super.onStart();
                callback.onStart2();
                loading = true;
                LogUtil.logDebug("regSmsSend start");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                callback.onFinish2();
                loading = false;
                LogUtil.logDebug("regSmsSend finish");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // A success with any code other than 200 gives neither onResult nor onError, only
                // onFinish2.
                if (statusCode == 200) {
                    BaseResponse baseResponse = new BaseResponse();
                    try {
                        baseResponse.onParse(response);
                        LogUtil.logDebug("baseResponse.status = " + baseResponse.status);
                        callback.onResult(baseResponse.status);
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onError();
                    }
                }
            }
        });
    }


    /**
     * Short toast on the stored application context, so it does not depend on any activity.
     */
    public void showToast(String info) {
        Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
    }

    /**
     * Common fields that every request starts with; the sign value is computed over the device
     * model. If any call throws, later keys are skipped and the partial object is still returned.
     */
    public JSONObject buildBaseParams() {
        JSONObject params = new JSONObject();

        try {
            params.put("deviceModel", DeviceInfo.getModel());
            params.put("sign", CryptoUtils.signPayloadB(DeviceInfo.getModel()));
            params.put("appNo", DeviceInfo.getPlatformCode());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }


    /**
     * onResult gets the parsed status of a 200 response; onError covers HTTP failures and parse
     * errors. The lifecycle hooks default to no-ops.
     */
    public static abstract class SmsCallback extends EmptyRequestCallback {
        public abstract void onResult(int status);

        public abstract void onError();
    }

    /**
     * Fire-and-forget: no caller is told of the outcome, and failures are only logged.
     */
    public void activateApp() {
        LogUtil.logDebug("----activatedeApp");
        final JSONObject jsonParams = buildBaseParams();
        try {
            jsonParams.put("versionCode", DeviceInfo.getVersionCode(context));
            jsonParams.put("channelName", DeviceInfo.getMetaDataString(context, "UMENG_CHANNEL"));
            jsonParams.put("osVersion", DeviceInfo.getOsVersion());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final RequestParams params = new RequestParams();
        params.put("data", CryptoUtils.encryptData(jsonParams.toString()));

        HttpUtil.post(context, HttpUtil.HttpRequestType.ACTIVATED_APP, params, new JsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                LogUtil.logDebug("---activatedeApp onFailure1 errorResponse = " + errorResponse + ", statusCode:" + statusCode);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                LogUtil.logDebug("---activatedeApp onFailure2 errorResponse = " + responseString + ", statusCode:" + statusCode);
            }

            @Override
            public void onStart() {
                super.onStart();
                LogUtil.logDebug("---activatedeApp start");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                LogUtil.logDebug("---activatedeApp finish");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (statusCode == 200) {
                    BaseResponse baseResponse = new BaseResponse();
                    try {
                        baseResponse.onParse(response);
                        LogUtil.logDebug("---activatedeApp.status = " + baseResponse.status);
                        // Any parsed status except -1 records the app as activated. A -1, a parse
                        // error, a non-200 code or a failed request leave the flag as it was.
                        if (-1 != baseResponse.status)  SharedPrefsUtil.put(LoginManager.this.context, "app_activated_status", true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
