/*
 * Robolectric tests of the my-applications and browse-history screens against TestServer. setUp
 * resets the login and info singletons, which live for the whole process, so no test inherits
 * another's state. listOf waits for the expected row count and then forces a layout so rows exist
 * as child views. text and contact read one row's fields, returning null when the field is hidden.
 */
package cn.dramerix.loan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.dramerix.loan.activity.HistoryActivity;
import cn.dramerix.loan.activity.LoanDetailActivity;
import cn.dramerix.loan.activity.MainActivity;
import cn.dramerix.loan.activity.MyApplyActivity;
import cn.dramerix.loan.fragments.HomeFragment;
import cn.dramerix.loan.manager.LoginManager;
import cn.dramerix.loan.utils.InfoManager;
import cn.dramerix.loan.utils.SharedPrefsUtil;

import java.time.LocalDate;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My applications and browse history. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    /**
     * The Robolectric application shared by the prefs writes and the singletons.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestServer.start();
        // LoginManager and InfoManager are singletons, so without these resets login and loaded
        // data would carry over from earlier tests.
        LoginManager.getInstance(app).reset();
        InfoManager.getInstance(app).clearInstance();
    }

    /**
     * Marks a user as logged in by writing the prefs keys directly, skipping the login screen.
     */
    private void loggedIn(String no) {
        SharedPrefsUtil.put(app, "isLogin", true);
        SharedPrefsUtil.put(app, "lastlogin", no);
    }

    private static RecyclerView listOf(Activity a, int rows) {
        RecyclerView list = a.findViewById(R.id.history_list);
        // Waits up to 10 s for the server's rows to reach the adapter.
        assertTrue(TestServer.pump(() -> list.getAdapter().getItemCount() == rows, 10000));
        // Without a measure and layout pass the RecyclerView has no child views; 480×1600 px is
        // tall enough for every asserted row.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        // Every row must be a child view, because text and contact read rows by child index.
        assertEquals(rows, list.getChildCount());
        return list;
    }

    private static String text(RecyclerView list, int row, int id) {
        TextView v = list.getChildAt(row).findViewById(id);
        // Returns null for a view that is not VISIBLE, so tests can assert that a field is hidden.
        return v.getVisibility() == View.VISIBLE ? v.getText().toString() : null;
    }

    private static String contact(RecyclerView list, int row) {
        View box = list.getChildAt(row).findViewById(R.id.contact_container);
        // Joins title and detail with one space, for example "客服电话咨询 400-800-1234"; returns null
        // when the contact box is hidden.
        return box.getVisibility() == View.VISIBLE
                ? text(list, row, R.id.contact_title) + " " + text(list, row, R.id.contact_detail) : null;
    }

    @Test
    public void myApplicationsListWithTheirContacts() {
        // The server's two applications for this number come back in the order asserted below.
        loggedIn("13800138000");
        MyApplyActivity a = Robolectric.buildActivity(MyApplyActivity.class).setup().get();
        assertEquals("我的申请", ((TextView) a.findViewById(R.id.header_title)).getText().toString());
        RecyclerView list = listOf(a, 2);
        assertEquals("2024-05-12", text(list, 0, R.id.id_date));
        assertEquals("月月花", text(list, 0, R.id.name));
        assertEquals("客服电话咨询 400-800-1234", contact(list, 0));
        assertEquals("2024-05-03", text(list, 1, R.id.id_date));
        assertEquals("安心借", text(list, 1, R.id.name));
        assertEquals("微信在线客服 anxinjie_kf", contact(list, 1));
    }

    /** Opens a home row (rows 0..4 are 101..105) as a user does: its detail screen opens. */
    private void view(MainActivity main, int row) {
        MainActivityTest.clickRow(MainActivityTest.list(main, HomeFragment.class), row);
        // The detail screen must be the next activity started by the click.
        assertEquals(LoanDetailActivity.class.getName(), MainActivityTest.next(main).getComponent().getClassName());
        // The loaded detail id follows the row; for example, row 2 gives "103".
        assertEquals(String.valueOf(101 + row), InfoManager.getInstance(app).getDetailData().get("id"));
    }

    @Test
    public void browseHistoryListsViewedProductsAndOpensDetail() {
        // logged in after launch, without the phone permission; a view before logging out is
        // another number's
        MainActivity main = MainActivityTest.start();
        // Views are recorded per number, so 102, viewed under the first number, must not appear
        // after logging in as the second.
        TestServer.login(app, "13600136000");
        view(main, 1);
        main.manager.logout();
        TestServer.login(app, "13700137000");
        // Viewing 101 and then 103 means that, newest first, 103 (安心借) is row 0 and 101 (闪电贷) is
        // row 1.
        view(main, 0);
        view(main, 2);
        HistoryActivity a = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        RecyclerView list = listOf(a, 2);
        // newest first; the second row of the same date hides the date
        assertEquals(LocalDate.now().toString(), text(list, 0, R.id.id_date));
        assertEquals("安心借", text(list, 0, R.id.name));
        assertEquals("大额低息，最长一年", text(list, 0, R.id.sub_title));
        assertEquals("2000-50000元", text(list, 0, R.id.limit_range));
        assertEquals("3-12个月", text(list, 0, R.id.term_range));
        // Both views share today's date, so row 1 hides its date and text returns null.
        assertEquals(null, text(list, 1, R.id.id_date));
        assertEquals("闪电贷", text(list, 1, R.id.name));
        assertEquals("7-30天", text(list, 1, R.id.term_range));

        // Row 1 is 101; the click loads its detail before starting the screen, hence the wait
        // below.
        list.getChildAt(1).performClick();
        assertTrue(TestServer.pump(() -> shadowOf(a).peekNextStartedActivity() != null, 10000));
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(LoanDetailActivity.class.getName(), started.getComponent().getClassName());
        HashMap<String, String> detail = InfoManager.getInstance(app).getDetailData();
        assertEquals("101", detail.get("id"));
    }
}
