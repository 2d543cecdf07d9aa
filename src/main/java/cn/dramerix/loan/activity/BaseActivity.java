/*
 * Base screen for the app's activities. When created, it fetches the shared LoginManager. It also
 * offers a loading dialog built on first use, short toasts, keyboard and status-bar window
 * settings, a permission check, a jump to the login screen and window dimming. Subclasses reach
 * all of this by inheritance, and manager is only set once super.onCreate has run.
 */
package cn.dramerix.loan.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.WindowManager;
import android.widget.Toast;

import cn.dramerix.loan.manager.LoginManager;

/**
 * 界面基类：登录管理、进度框、提示
 */
public class BaseActivity extends FragmentActivity {

    public LoginManager manager;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here, so subclasses must call super.onCreate before they read manager.
        manager = LoginManager.getInstance(this);
    }

    // 表单界面：键盘不自动弹出，弹出时界面上移
    protected void initCommon() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public void showProgress() {
        // The dialog is created on first use and reused afterwards; the isShowing check stops a
        // second call from showing it again.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("加载中...");
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissProgress() {
        // Calling this before showProgress does nothing, since the dialog is still null.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showToast(String tip) {
        Toast.makeText(this, tip, Toast.LENGTH_SHORT).show();
    }

    // 沉浸式状态栏
    public void setStatusBarTranslucent() {
        // Translucent status needs API 19; older systems keep the normal bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public boolean checkPermission(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void gotoLogin() {
        startActivity(new Intent(this, LoginActivity.class));
    }

    // 设置窗口透明度
    public void setWindowAlpha(Activity activity, float alpha) {
        // Acts on the activity passed in, which need not be this one; an alpha of 1f gives full
        // opacity.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }
}
