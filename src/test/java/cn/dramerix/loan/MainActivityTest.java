/*
 * Robolectric tests run MainActivity against the stub lender server that TestServer starts before
 * each test. setUp resets the LoginManager and InfoManager singletons, so every test begins logged
 * out with no cached product data. start() builds the activity, drops the permission-request
 * intent and pumps until both InfoManager load flags are set. The other helpers find fragment
 * pages, list rows, banner pages, started intents and dialogs, and move the main looper's clock.
 * The tests cover the tabs and ad timing, sorting and term search, banner gating by login and
 * network, offline toasts, and double-back exit.
 */
package cn.dramerix.loan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.dramerix.loan.activity.LoanDetailActivity;
import cn.dramerix.loan.activity.LoginActivity;
import cn.dramerix.loan.activity.MainActivity;
import cn.dramerix.loan.activity.WebViewActivity;
import cn.dramerix.loan.fragments.HomeFragment;
import cn.dramerix.loan.fragments.LoanFragment;
import cn.dramerix.loan.manager.LoginManager;
import cn.dramerix.loan.stub.LenderServer;
import cn.dramerix.loan.utils.InfoManager;
import cn.dramerix.loan.utils.SharedPrefsUtil;


import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

// 界面的System.currentTimeMillis随Robolectric的时钟走
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "cn.dramerix.loan.activity")
public class MainActivityTest {

    /**
     * Kept so a test can count the devices the stub server has registered.
     */
    private LenderServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The singletons outlive a single test, so resetting them here stops login state or loaded
        // lists from an earlier test leaking in.
        server = TestServer.start();
        app = RuntimeEnvironment.getApplication();
        LoginManager.getInstance(app).reset();
        InfoManager.getInstance(app).clearInstance();
    }

    static MainActivity start() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first intent the activity starts is the permission request; consuming it here means
        // later reads of started intents see only what a test triggered.
        shadowOf(a).getNextStartedActivity(); // 权限请求
        InfoManager info = InfoManager.getInstance(a);
        // List and banner assertions need both data sets loaded, so nothing returns until both
        // flags are true.
        await(() -> info.isHbLoaded() && info.isSearchLoaded());
        return a;
    }

    static void await(BooleanSupplier done) {
        // pump runs until the condition holds or 10000 ms pass; a false result fails the test
        // instead of letting it hang.
        assertTrue(TestServer.pump(done, 10000));
    }

    static View page(MainActivity a, Class<?> type) {
        // Returns the root view of the first fragment of the given class, or null; callers
        // dereference the result, so a missing fragment ends in a NullPointerException.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        return null;
    }

    static ListView list(MainActivity a, Class<?> type) {
        return (ListView) page(a, type).findViewById(R.id.loan_list);
    }

    // 各行的id即产品id
    static String ids(ListView list) {
        List<String> ids = new ArrayList<>();
        // The adapter check is part of the loop condition, so a list with no adapter yields an
        // empty string, just like one with zero rows; each row is built fresh with no recycled
        // view.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            ids.add(String.valueOf(list.getAdapter().getView(i, null, list).getId()));
        }
        return String.join(",", ids);
    }

    static void clickRow(ListView list, int position) {
        // The row view passed is newly built rather than the on-screen child, and the position
        // doubles as the item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    static View banner(MainActivity a, int index) {
        // The banner pages sit in the first child of this layout, so index selects a page and the
        // page's parent is the pager.
        ViewGroup cycle = page(a, HomeFragment.class).findViewById(R.id.action_img_layout);
        return ((ViewGroup) cycle.getChildAt(0)).getChildAt(index);
    }

    static Intent next(MainActivity a) {
        // Waits for an intent to be queued, then consumes it, so each call returns a different
        // intent.
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    static void later(long ms) {
        // Runs every main-looper task due within the given span and moves the clock by that
        // amount.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Dialog adDialog() {
        // The ad is the shown dialog that contains the close button; returns null if no such
        // dialog was shown.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.findViewById(R.id.ad_prompt_close) != null) return d;
        }
        return null;
    }

    private void offline() {
        // A null active network makes the app treat the device as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void launchFillsTabsActivatesOnceAndClosesAd() throws Exception {
        TestServer.REQUESTS.submit(() -> { }).get(); // 之前的请求都已处理
        // Baseline taken after the queue is drained, so a request still in flight can't change the
        // count later.
        int devices = server.devices().size();
        MainActivity a = start();
        a.onConfigurationChanged(a.getResources().getConfiguration()); // 分享面板还没建过
        assertEquals(3, ((ViewGroup) a.findViewById(R.id.bottom_navigation_bar)).getChildCount());
        assertEquals("101,102,103,104,105", ids(list(a, HomeFragment.class)));
        assertEquals(3, ((ViewPager) banner(a, 0).getParent()).getAdapter().getCount());
        assertEquals("138****5678在月月花成功借款3000元",
                ((TextView) page(a, HomeFragment.class).findViewById(R.id.tips_title)).getText().toString());
        later(4000 + 400); // 一个BANNER_INTERVAL后换下一条（含滑出动画）
        assertEquals("159****1234在安心借成功借款20000元",
                ((TextView) page(a, HomeFragment.class).findViewById(R.id.tips_title)).getText().toString());
        // The loan tab holds three of the five home products, in its own order.
        assertEquals("102,103,105", ids(list(a, LoanFragment.class)));
        // The activation flag is written once the device registration succeeds, which adds exactly
        // one device on the server.
        await(() -> (Boolean) SharedPrefsUtil.get(app, "app_activated_status", false));
        assertEquals(devices + 1, server.devices().size());

        Dialog ad = adDialog();
        assertTrue(ad.isShowing());
        // With 4400 ms already passed, the ad is still showing at 9000 ms and gone at 10000 ms, so
        // its auto-close falls in that last second.
        later(9000 - 4400);
        assertTrue(ad.isShowing());
        later(1000);
        assertFalse(ad.isShowing());

        // 再次启动：已激活，不再请求；广告由关闭按钮关掉
        ShadowDialog.reset();
        InfoManager.getInstance(app).clearInstance();
        start();
        // Draining again means an activation request, had one been sent, would already be counted.
        TestServer.REQUESTS.submit(() -> { }).get();
        assertEquals(devices + 1, server.devices().size());
        ad = adDialog();
        ad.findViewById(R.id.ad_prompt_close).performClick();
        assertFalse(ad.isShowing());
    }

    @Test
    public void sortTypeOpensLoanTabWithThatOrder() {
        MainActivity a = start();
        ViewPager pager = a.findViewById(R.id.viewpager);
        // Sorting by amount switches the pager to index 1, selects the second nav item, reorders
        // the list and hides the term filter.
        page(a, HomeFragment.class).findViewById(R.id.sort_type_by_sum).performClick();
        await(() -> pager.getCurrentItem() == 1);
        assertTrue(((ViewGroup) a.findViewById(R.id.bottom_navigation_bar)).getChildAt(1).isSelected());
        assertEquals("103,105,102,101,104", ids(list(a, LoanFragment.class)));
        assertEquals(View.GONE, page(a, LoanFragment.class).findViewById(R.id.loan_type_layout).getVisibility());
    }

    @Test
    public void loanTabSearchesByTermAndOpensDetail() {
        MainActivity a = start();
        ((ViewGroup) a.findViewById(R.id.bottom_navigation_bar)).getChildAt(1).performClick();
        idle();
        View loan = page(a, LoanFragment.class);
        // Opened straight from the nav bar, the loan tab shows no list until a term is picked, and
        // the term filter is visible.
        assertNull(list(a, LoanFragment.class).getAdapter());
        assertEquals(View.VISIBLE, loan.findViewById(R.id.loan_type_layout).getVisibility());
        // Picking the 30-day term loads two products; tapping row 1 opens the detail screen and
        // stores that row's product in InfoManager.
        loan.findViewById(R.id.loan_type_30).performClick();
        await(() -> list(a, LoanFragment.class).getAdapter() != null);
        assertEquals("101,102", ids(list(a, LoanFragment.class)));
        clickRow(list(a, LoanFragment.class), 1);
        assertEquals(LoanDetailActivity.class.getName(), next(a).getComponent().getClassName());
        assertEquals("月月花", InfoManager.getInstance(app).getDetailData().get("name"));

        a.requestWithParams(400, 5000, 0); // 没有这样期限的产品：列表清空
        await(() -> ids(list(a, LoanFragment.class)).isEmpty());
    }

    @Test
    public void bannerLinkNeedsLoginAndNetwork() {
        // Seeding both preference keys before launch gives a logged-in session when the activity
        // starts.
        SharedPrefsUtil.put(app, "isLogin", true);
        SharedPrefsUtil.put(app, "lastlogin", "13800138000");
        MainActivity a = start();
        // Logged in and online, banner 1 opens a web view with its link in EXTRA_TEXT.
        banner(a, 1).performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://activity.lender.example/new", web.getStringExtra(Intent.EXTRA_TEXT));

        a.manager.logout();
        // After logout the same banner opens login instead.
        banner(a, 1).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        offline();
        // Offline, the click only toasts and starts nothing, so the network check wins even when
        // logged out.
        banner(a, 1).performClick();
        assertEquals(app.getString(R.string.internet_lost), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void networkLossToastsAndOfflineRequestIsRefused() {
        MainActivity a = start();
        offline();
        // The connectivity broadcast after the network is cut makes the app toast the lost-network
        // message.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(app.getString(R.string.internet_lost), ShadowToast.getTextOfLatestToast());
        // A sort tap while offline is refused with a toast instead of a request.
        page(a, HomeFragment.class).findViewById(R.id.sort_type_by_price).performClick();
        idle();
        assertEquals("网络未连接，请连接网络", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        MainActivity a = start();
        // Moving past two seconds first keeps the first press from counting as a second press.
        later(2100); // 界面时钟从开机算起
        a.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // After another 2100 ms the window has lapsed, so this press only toasts again; the press
        // right after it is within two seconds and finishes the activity.
        later(2100);
        ShadowToast.reset();
        a.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
