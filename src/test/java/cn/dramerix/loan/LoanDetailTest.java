/*
 * Robolectric tests of the loan detail and download screens. open runs a click on MainActivity and
 * builds the detail screen from the intent that click started. afterDetail instead asks
 * InfoManager for a product's detail, waits for it, and builds the screen with a bare intent.
 * awayFor pauses and stops a screen, advances the clock, then restarts and resumes it. The tests
 * check that the apply-result dialog appears only after a 60 s absence.
 */
package cn.dramerix.loan;

import static cn.dramerix.loan.MainActivityTest.await;
import static cn.dramerix.loan.MainActivityTest.later;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dramerix.loan.activity.LoanDetailActivity;
import cn.dramerix.loan.activity.LoanDownloadAcitivity;
import cn.dramerix.loan.activity.LoginActivity;
import cn.dramerix.loan.activity.MainActivity;
import cn.dramerix.loan.activity.WebViewActivity;
import cn.dramerix.loan.fragments.HomeFragment;
import cn.dramerix.loan.manager.LoginManager;
import cn.dramerix.loan.utils.InfoManager;
import cn.dramerix.loan.utils.SharedPrefsUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

// 界面的System.currentTimeMillis随Robolectric的时钟走
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "cn.dramerix.loan.activity")
public class LoanDetailTest {

    /**
     * Set in setUp, once the Robolectric application exists.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        app = RuntimeEnvironment.getApplication();
        // Both singletons persist between tests, so each test starts logged out with no loaded
        // data.
        LoginManager.getInstance(app).reset();
        InfoManager.getInstance(app).clearInstance();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String started(Activity a) {
        // getNextStartedActivity consumes the intent, so each call sees the following start.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    private LoanDetailActivity open(MainActivity a, Runnable click) {
        click.run();
        Intent intent = MainActivityTest.next(a);
        assertEquals(LoanDetailActivity.class.getName(), intent.getComponent().getClassName());
        // Building from the same intent passes its extras on to the detail screen.
        return Robolectric.buildActivity(LoanDetailActivity.class, intent).setup().get();
    }

    // 详情(BL)加载后的界面
    private <T extends Activity> ActivityController<T> afterDetail(Class<T> type, int appId) {
        InfoManager info = InfoManager.getInstance(app);
        info.requestDetail(appId, null);
        // The request is asynchronous; the id is compared as a string and must match, so stale
        // detail data from another product is not accepted.
        await(() -> info.getDetailData() != null && info.getDetailData().get("id").equals("" + appId));
        // A bare intent, so the screen can take its data only from InfoManager's loaded detail.
        return Robolectric.buildActivity(type, new Intent(app, type)).setup();
    }

    // 离开界面ms毫秒后回来
    private static void awayFor(ActivityController<?> c, long ms) {
        // Lifecycle order matters: pause, then stop, then time passes, then restart and resume, as
        // when the user leaves and returns.
        c.pause().stop();
        later(ms);
        c.restart().resume();
    }

    @Test
    public void rowBannerAndTipsOpenDetailApplyNeedsLogin() {
        MainActivity a = MainActivityTest.start();
        LoanDetailActivity d = open(a, () -> MainActivityTest.clickRow(MainActivityTest.list(a, HomeFragment.class), 2));
        assertEquals("安心借", text(d, R.id.loan_detail_title));
        assertEquals("2000-50000元", text(d, R.id.loan_detail_sum));
        assertEquals("3-12个月", text(d, R.id.loan_detail_time));
        assertEquals("0.02%-0.04%", text(d, R.id.loan_detail_interest));
        assertEquals("24-48小时", text(d, R.id.loan_detail_speed));
        assertEquals("有社保或公积金", text(d, R.id.loan_detail_apply_condition));
        assertEquals("提交工作证明，电话审核后放款", text(d, R.id.loan_detail_user_help));
        assertEquals("已申请5080人", text(d, R.id.loan_detail_apply_title));
        // No login prefs are set in this test, so applying sends the user to LoginActivity.
        d.findViewById(R.id.loan_detail_submit).performClick();
        assertEquals(LoginActivity.class.getName(), started(d));

        // Banner 0 and the tips bar both lead to the same product, 月月花.
        d = open(a, () -> MainActivityTest.banner(a, 0).performClick());
        assertEquals("月月花", text(d, R.id.loan_detail_title));
        d = open(a, () -> MainActivityTest.page(a, HomeFragment.class).findViewById(R.id.tips_layout).performClick());
        assertEquals("月月花", text(d, R.id.loan_detail_title));
    }

    @Test
    public void detailRowsAndResultDialogOnlyAfterAMinute() {
        // Logged in through prefs, so applying opens the lender page instead of the login screen.
        SharedPrefsUtil.put(app, "isLogin", true);
        SharedPrefsUtil.put(app, "lastlogin", "13800138000");
        ActivityController<LoanDetailActivity> c = afterDetail(LoanDetailActivity.class, 104);
        LoanDetailActivity d = c.get();
        assertEquals("300-2000元", text(d, R.id.loan_detail_sum));
        assertEquals("7-14天", text(d, R.id.loan_detail_time));
        assertEquals("0.06%-0.1%", text(d, R.id.loan_detail_interest));
        assertEquals("1小时", text(d, R.id.loan_detail_speed));
        assertEquals("已申请12560人", text(d, R.id.loan_detail_apply_title));

        d.findViewById(R.id.loan_detail_submit).performClick();
        Intent web = shadowOf(d).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The WebView gets the apply link without a scheme, plus a title.
        assertEquals("apply.lender.example/p/104", web.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("小额速借", web.getStringExtra(Intent.EXTRA_TITLE));
        // Returning after 59 s is just under the threshold, so no dialog appears yet.
        awayFor(c, 59_000);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        d.findViewById(R.id.loan_detail_submit).performClick();
        // A second submit followed by a full 60 s away does show the result dialog.
        awayFor(c, 60_000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.loan_apply_result), shadowOf(dialog).getTitle().toString());
        assertFalse(d.isFinishing());
        // The dialog's submit button finishes the detail screen.
        dialog.findViewById(R.id.result_submit).performClick();
        assertTrue(d.isFinishing());
    }

    @Test
    public void downloadOpensApplyUrlAndAsksResult() {
        ActivityController<LoanDownloadAcitivity> c = afterDetail(LoanDownloadAcitivity.class, 101);
        LoanDownloadAcitivity d = c.get();
        assertEquals("闪电贷", text(d, R.id.loan_download_title));
        ImageView icon = d.findViewById(R.id.loan_detail_img);
        // startsWith allows anything the loader keeps after the server's image path.
        assertTrue(ImageLoader.getInstance().getLoadingUriForView(icon)
                .startsWith(TestServer.start().baseUrl() + "/img/p101.png"));

        d.findViewById(R.id.loan_detail_download).performClick();
        Intent view = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://apply.lender.example/p/101", view.getDataString());
        // No login is set here, and the result dialog still appears after 60 s away.
        awayFor(c, 60_000);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.result_submit).performClick();
        assertTrue(d.isFinishing());
    }
}
