/*
 * Lets a user reset the login password with a phone number, an SMS code and a new password.
 * onCreate wires the views and builds a 90-second resend timer bound to the get-code button.
 * onClick validates the input, then either asks the shared manager to send an SMS code or calls
 * resetPassword. resetPassword posts the phone, a salted MD5 of the new password and the code,
 * then turns the server status into a toast. The requesting flag, set in the handler's onStart and
 * cleared in onFinish, refuses a second submit while a post is running.
 */
package cn.dramerix.loan.activity;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dramerix.loan.R;
import cn.dramerix.loan.http.HttpUtil;
import cn.dramerix.loan.http.protocol.BaseResponse;
import cn.dramerix.loan.manager.LoginManager;
import cn.dramerix.loan.utils.CommonUtils;
import cn.dramerix.loan.utils.DeviceInfo;
import cn.dramerix.loan.utils.LogUtil;
import cn.dramerix.loan.utils.Md5Utils;
import cn.dramerix.loan.widget.FormatEditText;
import cn.dramerix.loan.widget.ResendCodeTimer;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {

    private FormatEditText phoneEdit;
    public ResendCodeTimer countDownTimer;
    private EditText codeEdit;
    private EditText passwordEdit;
    private CheckBox passwordVisibilityCheckBox;
    private TextView titleText,commitButton,getCodeButton;
    private boolean requesting = false;
    private ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_forget_pass);

        phoneEdit = (FormatEditText) findViewById(R.id.reset_password_fragment_phone_et);

        getCodeButton = (TextView) findViewById(R.id.reset_password_get_code_btn);
        // Total 90 * 1000 = 90000 ms, ticking every 1000 ms; the timer is handed the button so it
        // can drive it during the countdown.
        countDownTimer = new ResendCodeTimer(90 * 1000, 1000, getCodeButton);
        getCodeButton.setOnClickListener(this);

        codeEdit = (EditText) findViewById(R.id.reset_password_fragment_code_et);

        passwordEdit = (EditText) findViewById(R.id.reset_password_fragment_pwd_et);
        passwordVisibilityCheckBox = (CheckBox) findViewById(R.id.reset_password_fragment_pass_visibility_iv);
        passwordVisibilityCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                String pass = passwordEdit.getText().toString();
                // The toggle goes by the field's current input type, not by isChecked, so each
                // change flips between hidden and visible password; any other input type is left
                // as it is.
                if (passwordEdit.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                    //显示明文--设置为可见的密码
                    passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    //跳转到最后光标
                    if (pass != null && "" != pass)
                        passwordEdit.setSelection(pass.length());
                } else if (passwordEdit.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                    //默认状态显示密码
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    //跳转到最后光标
                    if (pass != null && "" != pass)
                        passwordEdit.setSelection(pass.length());
                }
            }
        });


        commitButton = (TextView) findViewById(R.id.reset_password_fragment_commit_button);
        commitButton.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.header_title);
        titleText.setText("修改登录密码");

        backButton = (ImageView)findViewById(R.id.header_back);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.reset_password_get_code_btn:
                // Phone validity is checked before network availability, so a bad number gets its
                // own toast even when offline.
                String phone = CommonUtils.getTextTrimmed(phoneEdit);
                if (!isPhoneValid(phone)) {
                    showToast(getString(R.string.phone_illegal));
                    return;
                }

                if(!DeviceInfo.isNetworkAvailable(this)){
                    LogUtil.logDebug("---disconnect");
                    showToast(getString(R.string.internet_disconnect));
                    return;
                }

                // The countdown starts before the SMS request is sent and runs whatever the
                // callback later reports, so the button cannot be tapped again until the timer is
                // done.
                countDownTimer.start();
                manager.sendRegSms(phone, new LoginManager.SmsCallback() {
                    @Override
                    public void onResult(int state) {
                        // State 0 means sent and -11 the daily limit; every other state, and
                        // onError, gets the same generic error toast.
                        if (0 == state) {
                            showToast(getString(R.string.sms_code_send));
                        } else if (-11 == state) {
                            //当天发送验证码次数超限
                            showToast(getString(R.string.sms_code_exceed));
                        } else {
                            showToast(getString(R.string.sms_code_error));
                        }
                    }

                    @Override
                    public void onError() {
                        showToast(getString(R.string.sms_code_error));
                    }
                });
                break;
            case R.id.reset_password_fragment_commit_button:
                String phone2 = CommonUtils.getTextTrimmed(phoneEdit);
                String password = CommonUtils.getTextTrimmed(passwordEdit);
                String code = CommonUtils.getTextTrimmed(codeEdit);


                // Checks run in order (phone, then password, then code) and stop at the first
                // failure, so only one toast shows per tap.
                if (!isPhoneValid(phone2)) {
                    showToast(getString(R.string.phone_illegal));
                    return;
                }

                if (!isPasswordValid(password)) {
                    showToast(getString(R.string.password_illegal));
                    return;
                }

                if (CommonUtils.isBlank(code)) {
                    showToast("验证码不可以为空");
                    return;
                }

                resetPassword(phone2, password, code);
                break;
            case R.id.header_back:
                finish();
                break;

        }
    }

    private void resetPassword(String phoneNum,String newPassword,String code) {
        // Covers the time between the handler's onStart and onFinish, where the flag is true.
        if (requesting) {
            showToast("网络操作进行中，请稍后重试");
            return;
        }

        RequestParams requestParams = new RequestParams();
        requestParams.put("mobileNo", phoneNum);
        // The password only leaves the device as the salted MD5 from Md5Utils; the server field
        // names are mobileNo, resetPwd and yzm.
        requestParams.put("resetPwd", Md5Utils.md5Salted(newPassword));
        requestParams.put("yzm",code);

        LogUtil.logDebug("forgetPwd request");
        HttpUtil.post(this, HttpUtil.HttpRequestType.RESET_PWD, requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // The two onFailure overloads cover a JSON error body and a plain string body;
                // both show the same retry toast.
                super.onFailure(statusCode, headers, throwable, errorResponse);
                showToast("网络操作失败，请稍后重试");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                showToast("网络操作失败，请稍后重试");
            }

            @Override
            public void onStart() {
                super.onStart();
                // Set here and cleared in onFinish, which the handler runs after success or
                // failure, so the guard in resetPassword lifts after each request.
                requesting = true;
                LogUtil.logDebug("forgetPwd start");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                requesting = false;

                LogUtil.logDebug("forgetPwd finish");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // onParse may throw on a malformed body; the catch only prints the trace, so no
                // toast is shown in that case.
                BaseResponse baseResponse = new BaseResponse();
                try {
                    baseResponse.onParse(response);
                    // Status 1 shows success and closes the screen, and -6 closes it with no
                    // message; any status not listed here shows nothing and keeps the screen open.
                    if(baseResponse.status == 1){
                        //密码修改成功
                        showToast("修改密码成功，请重新登录");
                        finish();
                    }else if(baseResponse.status == -5){
                        //登录密码不正确
                        showToast("登录密码不正确");
                    }else if(baseResponse.status == -6){
                        finish();
                    }else if(baseResponse.status == -7){
                        //验证码已过期
                        showToast("验证码已过期");
                    }else if(baseResponse.status == -8){
                        //验证码错误
                        showToast("验证码错误");
                    }else if(baseResponse.status == -1){
                        //账户未注册
                        showToast("账户未注册");
                    }else if(baseResponse.status == -9){
                        //未获取动态密码
                        showToast("未获取动态密码");
                    }else if(baseResponse.status == -10){
                        //账户未注册
                        showToast("账户未注册");
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        });
    }

    public boolean isPasswordValid(String pass) {
        if (CommonUtils.isBlank(pass))
            return false;
        // Six to sixteen letters or digits, not all digits and not all letters: "abc123" passes,
        // "123456" and "abcdef" fail, and "abc_123" fails on the underscore.
        return pass.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,16}$");
    }

    public boolean isPhoneValid(String phone) {
        return CommonUtils.isValidPhone(phone);
    }

    @Override
    public void onResume() {
        super.onResume();

        LogUtil.logDebug("onResume");
    }

    @Override
    public void onPause() {
        super.onPause();

        LogUtil.logDebug("ForgetPasswordActivity" + " onPause");
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled before super.onDestroy so it stops updating the button once the
        // screen is gone.
        countDownTimer.cancel();
        super.onDestroy();
    }
}
