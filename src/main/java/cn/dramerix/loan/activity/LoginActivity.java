/*
 * Phone-number login screen. A valid phone requests an SMS code through LoginManager, and the
 * phone and code are then passed to LoginManager.login, whose int state picks the feedback. All
 * clicks go through one onClick switch, and the three social buttons only show a toast with their
 * label. The login callback's network start and finish hooks show and hide a progress indicator
 * around the request.
 */
package cn.dramerix.loan.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.dramerix.loan.R;
import cn.dramerix.loan.manager.LoginCallback;
import cn.dramerix.loan.manager.LoginManager;
import cn.dramerix.loan.utils.CommonUtils;
import cn.dramerix.loan.utils.LogUtil;
import cn.dramerix.loan.widget.FormatEditText;
import cn.dramerix.loan.widget.ResendCodeTimer;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private FormatEditText phoneEdit;
    private EditText codeEdit;
    private Button loginButton;
    private TextView getCodeButton;
    private static final String TAG = LoginActivity.class.getSimpleName();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initViews();
        initCommon();
    }

    private void initViews() {
        phoneEdit = (FormatEditText) findViewById(R.id.phone);
        codeEdit = (EditText) findViewById(R.id.code);
        getCodeButton = (TextView) findViewById(R.id.get_code_btn);
        getCodeButton.setOnClickListener(this);
        // Resend countdown of 90 seconds ticking once per second, bound to the get-code view.
        countDownButton = new ResendCodeTimer(90 * 1000, 1000, getCodeButton);
        loginButton = (Button) findViewById(R.id.login);
        loginButton.setOnClickListener(this);
        phoneEdit.setOnClickListener(this);

        findViewById(R.id.login_qq).setOnClickListener(this);
        findViewById(R.id.login_mm).setOnClickListener(this);
        findViewById(R.id.login_sina).setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_code_btn:
                requestSmsCode();
                break;
            case R.id.close:
                finish();
                break;
            case R.id.login:
                login();
                break;
            case R.id.login_qq:
                showToast("qq");
                break;
            case R.id.login_mm:
                showToast("mm");
                break;
            case R.id.login_sina:
                showToast("sina");
                break;
            default:
                // Any other registered view, such as the phone field, is only logged.
                LogUtil.logInfoWithTag(TAG, "unhandled v click:" + v);
                break;
        }
    }

    private static final int typeOne=1;
    private static final int typeTwo=2;
    private static final int typeThree=3;
    private static final int typeFour=4;
    public ResendCodeTimer countDownButton;

    private void requestSmsCode(){
        String phone = CommonUtils.getTextTrimmed(phoneEdit);

        if (!CommonUtils.isValidPhone(phone)) {
            showToast(getString(R.string.phone_illegal));
            return;
        }

        // The countdown starts before the request, so it runs whether or not the send succeeds. An
        // invalid phone returns earlier and never starts it.
        countDownButton.start();
        LoginManager.getInstance(this).sendRegSms(phone, new LoginManager.SmsCallback() {
            @Override
            public void onResult(int state) {
                LogUtil.logDebug("onDynamicPwdResult status:" + state);
                // State 0 means the code was sent and -11 means the daily limit was reached. Every
                // other state and onError share the generic error toast.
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
                LogUtil.logDebug("onDynamicPwdFail");
                showToast(getString(R.string.sms_code_error));
            }
        });
    }

    private void login(){
        String phone = CommonUtils.getTextTrimmed(phoneEdit);
        String code = CommonUtils.getTextTrimmed(codeEdit);

        // The phone is checked before the code, so when both are wrong only the phone message is
        // shown.
        if (!CommonUtils.isValidPhone(phone)) {
            showToast(getString(R.string.phone_illegal));
            return;
        }

        if (CommonUtils.isBlank(code)) {
            showToast(getString(R.string.sms_code_empty));
            return;
        }
		LoginManager.getInstance(this).login(1,"", phone, code, new LoginCallback() {
			@Override
			public void onResult(int state) {
				LogUtil.logDebug("onStateChanged state:" + state);
				// Only state 0 shows the success toast and finishes the screen. State -13 calls
				// onAccountMissing, whose body is empty, and -12 reports an illegal code.
				if (state == 0) {
					onLoginSuccess();
				} else if (state == -13) {
					onAccountMissing();
				} else if (state == -12) {
					showToast(getString(R.string.sms_code_illegal));
				} else {
					showToast(getString(R.string.login_fail));
				}
			}

			@Override
			public void onStart2() {
				// Progress is shown here and dismissed in onFinish2, so the two hooks must stay
				// paired.
				super.onStart2();
				LogUtil.logDebug("onNetStart");
				showProgress();
			}

			@Override
			public void onFinish2() {
				super.onFinish2();
				dismissProgress();
				LogUtil.logDebug("onNetFinish");

			}

			@Override
			public void onFailure2(int statusCode) {
				super.onFailure2(statusCode);
				LogUtil.logDebug("onFailure statusCode:" + statusCode);
			}

			@Override
			public void onSuccess2(int statusCode) {
				super.onSuccess2(statusCode);
				LogUtil.logDebug("onSuccess statusCode:" + statusCode);


			}

		});

    }

    @Override
    protected void onDestroy() {
        countDownButton.cancel();
        super.onDestroy();
    }

    private void onLoginSuccess(){
        showToast(getString(R.string.login_success));
        finish();
    }

    private void onAccountMissing(){

    }

}
