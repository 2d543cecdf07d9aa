/*
 * Shows the security settings screen: rows for changing the login, payment and gesture passwords,
 * a change-phone row, a hide-gesture-trail checkbox and a logout row. Every one of these views
 * uses this activity as its click listener. onClick handles three ids: back finishes the screen,
 * the login-password row opens ForgetPasswordActivity, and the logout row logs out through the
 * inherited manager and finishes.
 */
package cn.dramerix.loan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dramerix.loan.R;

/**
 * 修改安全密码界面
 */
public class SecureActivity extends BaseActivity implements View.OnClickListener {

    //修改登录密码
    private LinearLayout changeLoginPassLayout;
    //修改支付密码
    private LinearLayout changeUsePassLayout;
    //修改手势密码
    private LinearLayout changeGenPassLayout;
    //更换手机
    private LinearLayout changePhoneLayout;
    //退出登录控件
    private LinearLayout loginOutLayout;
    //标题
    private TextView titleText;
    private ImageView backButton;

    private CheckBox hideGestureTrailCheckBox;

    protected static final int REQUEST_CODE_SECURE = 201;
    private static final int REQUEST_CODE_LOGIN = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_safe);

        changeLoginPassLayout = (LinearLayout) findViewById(R.id.safe_change_login_pass);
        changeLoginPassLayout.setOnClickListener(this);
        changeUsePassLayout = (LinearLayout) findViewById(R.id.safe_change_use_pass);
        changeUsePassLayout.setOnClickListener(this);
        changeGenPassLayout = (LinearLayout) findViewById(R.id.safe_change_gen_pass);
        changeGenPassLayout.setOnClickListener(this);
        changePhoneLayout = (LinearLayout) findViewById(R.id.safe_change_phone);
        changePhoneLayout.setOnClickListener(this);
        // isChangePhoneVisible returns true, so this row is always shown.
        changePhoneLayout.setVisibility(isChangePhoneVisible() ? View.VISIBLE : View.GONE);
        titleText = (TextView) findViewById(R.id.header_title);
        titleText.setText(getString(R.string.safe_title));
        backButton = (ImageView) findViewById(R.id.header_back);
        backButton.setOnClickListener(this);
        hideGestureTrailCheckBox = (CheckBox) findViewById(R.id.hide_gusture_trail);
        hideGestureTrailCheckBox.setOnClickListener(this);
        loginOutLayout = (LinearLayout) findViewById(R.id.safe_login_out);
        loginOutLayout.setOnClickListener(this);

    }

    private boolean isChangePhoneVisible() {
        return true;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.header_back:

                finish();

                break;
            case R.id.safe_change_login_pass:
                // Changing the login password goes through ForgetPasswordActivity, started with no
                // extras.
                startActivity(new Intent(this, ForgetPasswordActivity.class));
                break;
            case R.id.safe_login_out:
                // Logs out through the manager field inherited from BaseActivity and then closes
                // this screen.
                manager.logout();
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
    }



}
