/*
 * Robolectric tests for the third bottom-nav tab and the activities its rows open, run against the
 * stub server. meTab launches MainActivity and switches to that tab. open() clicks a row, checks
 * the class of the started intent and builds that activity from the same intent, so the child
 * screen gets the real extras. click() waits until an expected toast appears, because some toasts
 * arrive only after a server reply. The tests cover SMS login with its countdown and send limit,
 * row navigation, the share board, the More screen, logout and changing the login password.
 */
package cn.dramerix.loan;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import cn.dramerix.loan.activity.ForgetPasswordActivity;
import cn.dramerix.loan.activity.HistoryActivity;
import cn.dramerix.loan.activity.LoanNavActivity;
import cn.dramerix.loan.activity.LoginActivity;
import cn.dramerix.loan.activity.MainActivity;
import cn.dramerix.loan.activity.MoreActivity;
import cn.dramerix.loan.activity.MyApplyActivity;
import cn.dramerix.loan.activity.SecureActivity;
import cn.dramerix.loan.activity.WebViewActivity;
import cn.dramerix.loan.manager.LoginManager;
import cn.dramerix.loan.stub.LenderServer;
import cn.dramerix.loan.utils.InfoManager;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Me tab and the screens its rows open. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    private LenderServer server;
    private Application app;
    /**
     * Held so smsLogin can pause and stop the main activity while login runs, then restart it.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        // The singletons are reset so login state from an earlier test can't leak in.
        server = TestServer.start();
        app = RuntimeEnvironment.getApplication();
        LoginManager.getInstance(app).reset();
        InfoManager.getInstance(app).clearInstance();
    }

    private MainActivity meTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        ((ViewGroup) main.get().findViewById(R.id.bottom_navigation_bar)).getChildAt(2).performClick();
        shadowOf(getMainLooper()).idle();
        return main.get();
    }

    private static Intent next(Activity from, int row, Class<?> cls) {
        from.findViewById(row).performClick();
        // Consuming the intent means each call sees only the activity that this click started; if
        // nothing started, the next line throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    private static <T extends Activity> ActivityController<T> open(Activity from, int row, Class<T> cls) {
        // Building from the recorded intent gives the new screen the same extras the app sent.
        return Robolectric.buildActivity(cls, next(from, row, cls)).setup();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Sets the text directly, so no key events or input filters run.
     */
    private static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /** Clicks and waits for the toast (a request may answer it). */
    private static void click(View v, String toast) {
        // Reset first so an identical toast shown earlier can't satisfy the wait; the expected
        // text is the failure message.
        ShadowToast.reset();
        v.performClick();
        assertTrue(toast, TestServer.pump(() -> toast.equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    private static void click(Activity a, int id, String toast) {
        click(a.findViewById(id), toast);
    }

    private String wrongCode(String no) {
        // Picks whichever of two fixed codes differs from the server's real one, so the result is
        // always wrong.
        return "000000".equals(server.codeFor(no)) ? "111111" : "000000";
    }

    private boolean isLogin() {
        // Reads the preferences file directly, so the check doesn't depend on LoginManager's
        // in-memory state.
        return app.getSharedPreferences("loan_prefs", 0).getBoolean("isLogin", false);
    }

    @Test
    public void smsLogin() {
        String no = "13700000601";
        MainActivity me = meTab();
        LoginActivity login = open(me, R.id.me_login, LoginActivity.class).get();
        // The main activity is paused and stopped as if the login screen covered it; restarting it
        // later must refresh the login row.
        main.pause().stop();
        TextView get = login.findViewById(R.id.get_code_btn);
        // Ten digits is rejected before any request is sent.
        type(login, R.id.phone, "1370000060");
        click(get, login.getString(R.string.phone_illegal));

        type(login, R.id.phone, no);
        // Six sends: the first five get the sent toast and the sixth the limit toast. Each send,
        // even the refused one, disables the button with a 90-second countdown; one second on it
        // reads 89, and after 90 more seconds (91 in all) it is re-enabled with the retry text.
        for (int i = 1; i <= 6; i++) {
            click(get, login.getString(i <= 5 ? R.string.sms_code_send : R.string.sms_code_exceed));
            assertFalse(get.isEnabled());
            assertEquals("90秒后重发", get.getText().toString());
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals("89秒后重发", get.getText().toString());
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(90));
            assertTrue(get.isEnabled());
            assertEquals("重新获取", get.getText().toString());
        }

        // The checks run in order: an empty code, then a wrong code (the screen stays open), then
        // the real code, which finishes the screen and saves isLogin and lastlogin.
        click(login, R.id.login, login.getString(R.string.sms_code_empty));
        type(login, R.id.code, wrongCode(no));
        click(login, R.id.login, login.getString(R.string.sms_code_illegal));
        assertFalse(login.isFinishing());
        type(login, R.id.code, server.codeFor(no));
        click(login, R.id.login, login.getString(R.string.login_success));
        assertTrue(login.isFinishing());
        assertTrue(isLogin());
        assertEquals(no, app.getSharedPreferences("loan_prefs", 0).getString("lastlogin", null));

        // Restart and resume bring the main activity back, and the login row now shows the phone
        // number.
        main.restart().resume();
        assertEquals(no, text(me, R.id.me_login));
    }

    @Test
    public void meRowsOpenTheirScreens() {
        MainActivity me = meTab();
        // Parallel arrays: rows[i] must open screens[i].
        int[] rows = {R.id.me_login, R.id.me_apply, R.id.me_history, R.id.me_loan_nav, R.id.me_secure, R.id.me_more};
        Class<?>[] screens = {LoginActivity.class, MyApplyActivity.class, HistoryActivity.class,
                LoanNavActivity.class, SecureActivity.class, MoreActivity.class};
        for (int i = 0; i < rows.length; i++) {
            next(me, rows[i], screens[i]);
        }
        me.findViewById(R.id.me_share).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("分享到", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    private static AlertDialog board(MainActivity me) {
        // Idling lets the dialog show before the latest one is read.
        me.findViewById(R.id.me_share).performClick();
        shadowOf(getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String shared(MainActivity me) {
        // The app shares through a chooser; this consumes it, unwraps the inner send intent and
        // returns its text.
        Intent chooser = shadowOf(me).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void share() {
        MainActivity me = meTab();
        // The expected text joins the share title, the formatted share text and a fixed link with
        // newlines, and is the same for copy and for every share target.
        String all = me.getString(R.string.share_title) + "\n" + me.getString(R.string.share_text, "")
                + "\nhttp://www.shareapp.example";
        AlertDialog board = board(me);
        ListAdapter items = board.getListView().getAdapter();
        // Seven items, in this order; index 6 copies, index 5 is the SMS target and index 0 is the
        // first app target.
        String[] names = {"WEIXIN", "WEIXIN_CIRCLE", "QQ", "QZONE", "SINA", "SMS", "复制文本"};
        assertEquals(names.length, items.getCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], items.getItem(i).toString());
        }

        // Copying closes the board, puts the full text on the clipboard and toasts.
        shadowOf(board).clickOnItem(6);
        assertFalse(board.isShowing());
        ClipboardManager clipboard = me.getSystemService(ClipboardManager.class);
        assertEquals(all, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制文本", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // The SMS target sends through the chooser and shows no toast.
        shadowOf(board(me)).clickOnItem(5);
        assertEquals(all, shared(me));
        assertEquals(0, ShadowToast.shownToastCount());

        // The first target also sends through the chooser, but it toasts a success message.
        shadowOf(board(me)).clickOnItem(0);
        assertEquals(all, shared(me));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void more() {
        MainActivity me = meTab();
        ActivityController<MoreActivity> controller = open(me, R.id.me_more, MoreActivity.class);
        MoreActivity more = controller.get();
        assertEquals("1.0", text(more, R.id.version_num));
        View logout = more.findViewById(R.id.safe_login_out);
        // Logout stays hidden while no one is logged in.
        assertEquals(View.GONE, logout.getVisibility());

        more.findViewById(R.id.line_customer_service).performClick();
        shadowOf(getMainLooper()).idle();
        // The dial button in the customer-service dialog toasts that the needed app is missing,
        // since the test device has none installed.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dial), "本机未安装QQ应用");

        more.findViewById(R.id.line_cooperation).performClick();
        shadowOf(getMainLooper()).idle();
        Dialog cooperation = ShadowDialog.getLatestDialog();
        assertTrue(cooperation.isShowing());
        // The cooperation dialog is closed by its OK button.
        cooperation.findViewById(R.id.btn_ok).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(cooperation.isShowing());

        // Feedback opens a web view that receives its survey link in EXTRA_TEXT.
        Intent feedback = next(more, R.id.line_feedback, WebViewActivity.class);
        assertEquals("https://wj.qq.com/s/1406502/420b/", feedback.getStringExtra(Intent.EXTRA_TEXT));
        // Rating and update checks only toast; neither starts a screen.
        click(more, R.id.line_go_appraise, "暂未开放");
        click(more, R.id.line_check_for_updates, "已经是最新版本");

        TestServer.login(app, "13700001101");
        // Pausing and resuming makes the screen check login state again, so logout becomes
        // visible.
        controller.pause().resume();
        assertEquals(View.VISIBLE, logout.getVisibility());
        // Logout finishes the screen and clears both LoginManager state and the stored flag.
        logout.performClick();
        assertTrue(more.isFinishing());
        assertFalse(LoginManager.getInstance(app).isLoggedIn());
        assertFalse(isLogin());
    }

    @Test
    public void changeLoginPassword() {
        String no = "13700001201";
        // Logged in before launch, so the security screen offers password change and logout.
        TestServer.login(app, no);
        MainActivity me = meTab();
        SecureActivity secure = open(me, R.id.me_secure, SecureActivity.class).get();
        ForgetPasswordActivity reset = open(secure, R.id.safe_change_login_pass, ForgetPasswordActivity.class).get();
        assertEquals("修改登录密码", text(reset, R.id.header_title));
        TextView get = reset.findViewById(R.id.reset_password_get_code_btn);
        // A number starting with 12 is rejected and the button stays enabled, because nothing was
        // sent.
        type(reset, R.id.reset_password_fragment_phone_et, "12700001201");
        click(get, reset.getString(R.string.phone_illegal));
        assertTrue(get.isEnabled());

        type(reset, R.id.reset_password_fragment_phone_et, no);
        // A valid number sends a code, starts the 90-second countdown and leaves the code recorded
        // on the server.
        click(get, reset.getString(R.string.sms_code_send));
        assertFalse(get.isEnabled());
        assertEquals("90秒后重发", get.getText().toString());
        assertNotNull(server.codeFor(no));

        type(reset, R.id.reset_password_fragment_pwd_et, "abcdefg");
        // The password is checked before the code: letters only fail, then an empty code, then a
        // wrong code (the screen stays open), and the real code finishes the screen.
        click(reset, R.id.reset_password_fragment_commit_button, reset.getString(R.string.password_illegal));
        type(reset, R.id.reset_password_fragment_pwd_et, "abc1234");
        click(reset, R.id.reset_password_fragment_commit_button, "验证码不可以为空");
        type(reset, R.id.reset_password_fragment_code_et, wrongCode(no));
        click(reset, R.id.reset_password_fragment_commit_button, "验证码错误");
        assertFalse(reset.isFinishing());
        type(reset, R.id.reset_password_fragment_code_et, server.codeFor(no));
        click(reset, R.id.reset_password_fragment_commit_button, "修改密码成功，请重新登录");
        assertTrue(reset.isFinishing());

        // Logging out from the security screen finishes it and clears both login records.
        secure.findViewById(R.id.safe_login_out).performClick();
        assertTrue(secure.isFinishing());
        assertFalse(LoginManager.getInstance(app).isLoggedIn());
        assertFalse(isLogin());
    }
}
