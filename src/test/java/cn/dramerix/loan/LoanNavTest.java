/*
 * One Robolectric test that walks through the loan guide. It opens the Me tab on MainActivity,
 * taps the guide entry and builds LoanNavActivity from the started intent. It then checks the
 * salary spinner, drags the province wheel with synthetic touches and answers the yes/no
 * questions. For each of four occupations it submits and checks the LoanNav1Activity intent
 * extras.
 */
package cn.dramerix.loan;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import cn.dramerix.loan.activity.LoanNav1Activity;
import cn.dramerix.loan.activity.LoanNavActivity;
import cn.dramerix.loan.activity.MainActivity;
import cn.dramerix.loan.manager.LoginManager;
import cn.dramerix.loan.utils.InfoManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The loan guide from the Me tab. */
@RunWith(RobolectricTestRunner.class)
public class LoanNavTest {

    private Application app;

    @Before
    public void setUp() {
        TestServer.start();
        app = RuntimeEnvironment.getApplication();
        LoginManager.getInstance(app).reset();
        InfoManager.getInstance(app).clearInstance();
    }

    /**
     * Sends a single event at x = 10 with the given action and y, down and event time 0; recycle
     * returns it to the pool.
     */
    private static void touch(View v, int action, float y) {
        MotionEvent e = MotionEvent.obtain(0, 0, action, 10, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void loanGuide() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.bottom_navigation_bar)).getChildAt(2).performClick();
        // Idling runs the pending tab switch so the Me page's views exist before me_loan_nav is
        // looked up.
        shadowOf(getMainLooper()).idle();
        main.findViewById(R.id.me_loan_nav).performClick();
        LoanNavActivity nav = Robolectric.buildActivity(LoanNavActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        Spinner salary = nav.findViewById(R.id.loan_nav_month_salary);
        assertEquals(4, salary.getCount());
        // The first of the four salary entries is selected at start.
        assertEquals("2000", salary.getSelectedItem());
        assertEquals("10000元以上", salary.getItemAtPosition(3));

        // the province wheel dragged up two rows
        nav.findViewById(R.id.current_location).performClick();
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        View picker = pop.getContentView();
        assertEquals("选择所在省份", ((TextView) picker.findViewById(R.id.accessory_title)).getText().toString());
        View province = picker.findViewById(R.id.id_province);
        // Matches WheelView's 40 dp row height, so moves can be given in rows.
        float row = 40 * nav.getResources().getDisplayMetrics().density;
        touch(province, MotionEvent.ACTION_DOWN, 300);
        // 2.2 rows up truncates to 2 steps, so the wheel moves two provinces down from the first.
        touch(province, MotionEvent.ACTION_MOVE, 300 - 2.2f * row);
        // The drag set moved, so the release is not taken as a tap.
        touch(province, MotionEvent.ACTION_UP, 300 - 2.2f * row);
        TextView location = nav.findViewById(R.id.loan_nav_location);
        // The location text already follows the wheel before OK is pressed.
        assertEquals("江苏省", location.getText().toString());
        picker.findViewById(R.id.wheelview_ok).performClick();
        // OK closes the popup and keeps the chosen province.
        assertFalse(pop.isShowing());
        assertEquals("江苏省", location.getText().toString());

        nav.findViewById(R.id.loan_fund_yes).performClick();
        nav.findViewById(R.id.loan_taobao_no).performClick();
        nav.findViewById(R.id.loan_card_yes).performClick();

        int[] radios = {R.id.loaner_student, R.id.loaner_worker, R.id.loaner_entreprener, R.id.loaner_freer};
        // Expected nav_vocation code for each radio button at the same index.
        int[] vocations = {5, 4, 2, 1};
        TextView sum = nav.findViewById(R.id.loan_nav_sum);
        // The first submit, with sum text 五千, expects nav_sum 5000; later submits see 20000.
        sum.setText("五千");
        for (int i = 0; i < radios.length; i++) {
            nav.findViewById(radios[i]).performClick();
            // Selecting salary position i is expected back as nav_salary i.
            salary.setSelection(i);
            nav.findViewById(R.id.loan_nav_submit).performClick();
            Intent next = shadowOf(nav).getNextStartedActivity();
            assertEquals(LoanNav1Activity.class.getName(), next.getComponent().getClassName());
            assertEquals(vocations[i], next.getIntExtra("nav_vocation", -1));
            assertEquals(i == 0 ? 5000 : 20000, next.getIntExtra("nav_sum", -1));
            assertEquals(i, next.getIntExtra("nav_salary", -1));
            assertEquals("江苏省", next.getCharSequenceExtra("nav_location").toString());
            // Yes is sent as 1 and no as 0 for the fund, taobao and card answers.
            assertEquals(1, next.getIntExtra("nav_fund", -1));
            assertEquals(0, next.getIntExtra("nav_taobao", -1));
            assertEquals(1, next.getIntExtra("nav_card", -1));
            // The sum for every submit after the first.
            sum.setText("20000");
        }
    }
}
