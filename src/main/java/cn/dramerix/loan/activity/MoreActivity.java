/*
 * Shows the "more" settings screen: a header, rows that open customer-service and partner dialogs,
 * a feedback web page, a rating row, an update check, and a logout row that is visible only while
 * logged in. Update state is kept in three int flags shared by initViews, onClick, the handler and
 * posted runnables. isUpgradeReady gates the check row, isChecking blocks repeat clicks, and
 * isDelayedCheck records that the one-second spinner message has fired. A click on the check row
 * queues message 1 for one second later and then asks the Beta upgrade API for info; a result that
 * comes first cancels the message, so no spinner appears.
 */
package cn.dramerix.loan.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dramerix.loan.R;
import cn.dramerix.loan.fragments.CooperationDialog;
import cn.dramerix.loan.fragments.CustomerServiceDialog;
import cn.dramerix.loan.manager.LoginManager;
import cn.dramerix.loan.utils.DeviceInfo;
import cn.dramerix.loan.utils.LogUtil;

import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;

import java.util.List;

/**
 * 更多界面
 */
public class MoreActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleText;
    private ImageView backButton;

    private LinearLayout customerServiceLayout;//在线客服
    private LinearLayout feedbackLayout;//意见反馈
    private LinearLayout disclaimerLayout;//免责申明
    private LinearLayout appraiseLayout;//去评价
    private LinearLayout checkUpdateLayout;//检查更新
    private LinearLayout safeLoginOutLayout;//退出登录
    private LinearLayout cooperationLayout;//合作伙伴
    private TextView versionText;
    private TextView newVersionText;
    /**
     * Set to 1 when a check starts. It goes back to 0 in showNewVersionHint or when no update is
     * found. While it is 1, further clicks on the check row are ignored.
     */
    private int isChecking = 0;//0默认,1.检查中;
    /**
     * Only ever set to 1: in initViews when there is no cached upgrade info, when the hint is
     * shown there, or by the ten-second fallback runnable. While it is 0, a click on the check row
     * only shows a poor-network toast.
     */
    private int isUpgradeReady = 0;//0.默认，1.upgrade准备成功;
    /**
     * Set to 1 by the handler once the spinner is shown. A later check that finds upgrade info
     * then keeps the spinner up one more second and resets this flag to 0.
     */
    private int isDelayedCheck = 0;//0.不需要延迟时间,1.需要延迟1000;
    /**
     * Handles only what == 1, which is posted one second after a check starts. If no result has
     * removed the message by then, the progress spinner is shown.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    //1s还检查不更新，认为有网络，添加检查进度
                    showProgress();
                    isDelayedCheck = 1;
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_more);

        initViews();

    }

    @Override
    protected void onResume() {

        super.onResume();

        // Checked on every resume instead of once in onCreate, so the logout row matches a login
        // or logout done on another screen.
        if (manager.isLoggedIn()) {
            safeLoginOutLayout.setVisibility(View.VISIBLE);
        } else {
            safeLoginOutLayout.setVisibility(View.GONE);
        }


    }

    //初始化View
    private void initViews() {

        //标题
        titleText = (TextView) findViewById(R.id.header_title);
        backButton = (ImageView) findViewById(R.id.header_back);
        backButton.setOnClickListener(MoreActivity.this);
        titleText.setText("更多");

        //在线客服
        customerServiceLayout = (LinearLayout) findViewById(R.id.line_customer_service);
        customerServiceLayout.setOnClickListener(this);
        //合作伙伴
        cooperationLayout = (LinearLayout) findViewById(R.id.line_cooperation);
        cooperationLayout.setOnClickListener(this);
        //意见反馈
        feedbackLayout = (LinearLayout) findViewById(R.id.line_feedback);
        feedbackLayout.setOnClickListener(this);
        //免责申明
        disclaimerLayout = (LinearLayout) findViewById(R.id.line_disclaimer);
        disclaimerLayout.setOnClickListener(this);
        //去评价
        appraiseLayout = (LinearLayout) findViewById(R.id.line_go_appraise);
        appraiseLayout.setOnClickListener(this);
        //检查更新
        checkUpdateLayout = (LinearLayout) findViewById(R.id.line_check_for_updates);
        checkUpdateLayout.setOnClickListener(this);
        //版本名称
        versionText = (TextView) findViewById(R.id.version_num);
        versionText.setText(getVersionName(this));
        newVersionText = (TextView) findViewById(R.id.check_new_version);
        //检查更新
        if (DeviceInfo.isNetworkAvailable(getApplicationContext())) {

            // Fallback: ten seconds after creation, the check row becomes usable even if the block
            // below left isUpgradeReady at 0. That happens only when upgrade info exists but this
            // activity is not reported as the top activity. With no network, this runnable is not
            // posted at all.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (isUpgradeReady == 0) {
                        isUpgradeReady = 1;
                    }
                }
            }, 10000);

            // With no cached upgrade info there is nothing to wait for, so checking is allowed at
            // once.
            if (Beta.getUpgradeInfo() == null) {
                isUpgradeReady = 1;

            } else {
                // Cached info means a newer version is already known. The hint is shown only if
                // the task's top activity is this screen.
                if (isMoreActivityOnTop(MoreActivity.this) && (isUpgradeReady == 0)) {
                    isUpgradeReady = 1;
                    newVersionText.setVisibility(View.VISIBLE);
                    newVersionText.setText(getResources().getString(R.string.app_version_hasnew));
                    newVersionText.setTextColor(getResources().getColor(R.color.color_theme));
                }
            }
        }

        //退出登录
        safeLoginOutLayout = (LinearLayout) findViewById(R.id.safe_login_out);
        safeLoginOutLayout.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        Intent intent = null;

        switch (v.getId()) {
            case R.id.header_back:

                finish();

                break;
            case R.id.safe_login_out:
                // Logs out through the LoginManager singleton and closes the screen. The row can
                // only be clicked while it is visible (see onResume).
                LoginManager.getInstance(this).logout();

                finish();
                break;
            case R.id.line_customer_service:

                showCustomerServiceDialog();

                break;
            case R.id.line_cooperation:

                showCooperationDialog();

                break;
            case R.id.line_feedback:

                intent = new Intent(this, WebViewActivity.class);
                intent.putExtra(Intent.EXTRA_TITLE, getString(R.string.more_feed_back));
                intent.putExtra(Intent.EXTRA_TEXT, "https://wj.qq.com/s/1406502/420b/");
                // CLEAR_TOP and SINGLE_TOP are added on top of BROUGHT_TO_FRONT, so an existing
                // WebViewActivity is reused.
                intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);

                break;
            case R.id.line_go_appraise:

                // Both branches only show a toast; the network check decides which message
                // appears.
                if (DeviceInfo.isNetworkAvailable(getApplicationContext())) {
                    showToast("暂未开放");
                } else {
                    showToast("请检查网络是否开启");
                }

                break;
            case R.id.line_check_for_updates:

                // The guards run in order: no network, then not ready, then already checking. Each
                // earlier guard returns before the spinner message is queued.
                if (!DeviceInfo.isNetworkAvailable(getApplicationContext())) { //无网
                    showToast("请检查网络是否开启");
                    return;
                }

                if (isUpgradeReady == 0) {
                    showToast("网络差，请稍后再试");
                    return;
                }

                if (isChecking == 0) {//检查中，点击时不做事件处理
                    // Disabling the row and setting isChecking stop a second click from starting
                    // another check. showNewVersionHint or the no-update branch undo both.
                    checkUpdateLayout.setEnabled(false);
                    // Clears any spinner message left from an earlier click, so only one is
                    // pending.
                    handler.removeMessages(1);
                    handler.sendEmptyMessageDelayed(1, 1000); // 检查更新1s内返回，不用进度圈
                    isChecking = 1;


                    UpgradeInfo upgradeInfo1 = Beta.getUpgradeInfo();
                    LogUtil.logDebug("-checkUpdateApp " + "upgradeInfo1:" + upgradeInfo1);

                    if (upgradeInfo1 != null) { //已经获取到更新信息
                        // Everything below runs only when this activity is the task's top
                        // activity.
                        if (isMoreActivityOnTop(MoreActivity.this)) {

                            LogUtil.logDebug("-checkUpdateApp " + "1");
                            handler.removeMessages(1);// 有更新包,1s还未执行，取消1s执行


                            // isDelayedCheck is 1 only if an earlier spinner message fired and no
                            // delayed branch has reset it since. In that case the spinner stays up
                            // one more second before the hint is shown.
                            if (0 == isDelayedCheck) {
                                LogUtil.logDebug("-checkUpdateApp " + "2");
                                dismissProgress();
                                showNewVersionHint();
                                Beta.checkUpgrade(false, false);

                            } else {  //1s已经执行，进度圈已经显示，延迟1s再处理
                                LogUtil.logDebug("-checkUpdateApp " + "3");
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        LogUtil.logDebug("-checkUpdateApp " + "4");
                                        isDelayedCheck = 0;
                                        dismissProgress();
                                        showNewVersionHint();
                                        Beta.checkUpgrade(false, false);
                                    }
                                }, 1000);

                            }

                        }

                    } else {  // 尚未获取到更新信息

                        // Asks Beta to check now and reads the info again straight after. If it is
                        // still null, the user is told they already have the latest version.
                        Beta.checkUpgrade(false, false);

                        UpgradeInfo upgradeInfo = Beta.getUpgradeInfo();  //点击检查更新后重新获取
                        LogUtil.logDebug("-checkUpdateApp " + "upgradeInfoCk:" + upgradeInfo);
                        if (upgradeInfo == null) {
                            handler.removeMessages(1);// 没有新版本，取消1s后的进度圈
                            dismissProgress();
                            isChecking = 0;
                            checkUpdateLayout.setEnabled(true);
                            showToast("已经是最新版本");

                        } else {
                            // Cancels the spinner and shows the hint. showNewVersionHint also
                            // re-enables the row and clears isChecking.
                            handler.removeMessages(1);
                            dismissProgress();
                            showNewVersionHint();
                        }

                    }
                }
                break;
        }
    }

    /**
     * 展示合作伙伴dialog
     */
    private void showCooperationDialog() {


        CooperationDialog confirmDialog = new CooperationDialog();

        // Uses the platform fragment manager, not the support one; the tag names this dialog's
        // fragment.
        confirmDialog.show(getFragmentManager(), "cooperation");
    }

    /**
     * 展示在线客服dialog
     */
    private void showCustomerServiceDialog() {


        CustomerServiceDialog confirmDialog = new CustomerServiceDialog();

        confirmDialog.show(getFragmentManager(), "customer_service");
    }

    @Override
    public void onBackPressed() {

        finish();

        super.onBackPressed();
    }

    /**
     * Public and static. It reads versionName from what getPackageInfo returns for the given
     * context.
     */
    public static String getVersionName(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        // getPackageInfo returns null if the lookup throws, so this line would then throw
        // NullPointerException.
        return packageInfo.versionName;
    }

    /**
     * Looks up the context's own package. Any exception is printed and null is returned.
     */
    private static PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);

            return pi;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return pi;
    }


    /**
     * 判断'MoreActivity'是否在栈顶
     */
    private boolean isMoreActivityOnTop(Activity activity) {
        // Reads only the most recent running task and compares the string form of its top
        // activity's ComponentName with this activity's component string. It returns false when
        // the task list is null.
        ActivityManager mAm = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> rti = mAm.getRunningTasks(1);
        if (rti != null) {
            ActivityManager.RunningTaskInfo ar = rti.get(0);
            String runningInfoText = ar.topActivity.toString();
            if (runningInfoText.equals("ComponentInfo{cn.dramerix.loan/cn.dramerix.loan.activity.MoreActivity}")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shows the new-version text in the theme color and ends the check. It re-enables the row and
     * clears isChecking so another click can start a new check.
     */
    private void showNewVersionHint() {
        newVersionText.setVisibility(View.VISIBLE);
        newVersionText.setText(getResources().getString(R.string.app_version_hasnew));
        newVersionText.setTextColor(getResources().getColor(R.color.color_theme));
        checkUpdateLayout.setEnabled(true);
        isChecking = 0;
    }


}
