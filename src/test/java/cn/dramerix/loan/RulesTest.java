/*
 * Tests the helper rules the app relies on. CryptoUtils must interoperate with the stub server's
 * encryption in both directions, and its signatures must verify only for the signed payload. Also
 * covered: DateUtils period and date handling, InfoManager JSON parsing and isEmpty, the phone and
 * password validators on ForgetPasswordActivity, and LoginManager persistence and SMS request
 * exclusivity. smsCode and login wrap callback APIs by collecting the result in a list and pumping
 * the stub server until it is filled.
 */
package cn.dramerix.loan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.util.SparseLongArray;

import cn.dramerix.loan.activity.ForgetPasswordActivity;
import cn.dramerix.loan.manager.LoginCallback;
import cn.dramerix.loan.manager.LoginManager;
import cn.dramerix.loan.stub.LenderServer;
import cn.dramerix.loan.utils.CryptoUtils;
import cn.dramerix.loan.utils.DateUtils;
import cn.dramerix.loan.utils.InfoManager;
import cn.dramerix.loan.utils.SharedPrefsUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The rules the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Set at construction, which works because the Robolectric runner already has an application
     * in place.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private LenderServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
        LoginManager.getInstance(app).reset();
        InfoManager.getInstance(app).clearInstance();
    }

    @Test
    public void cryptoMatchesTheServerAndSignsChecks() {
        String json = "{\"mobileNo\":\"13800138000\",\"name\":\"闪电贷\"}";
        String enc = CryptoUtils.encryptData(json);
        assertNotEquals(json, enc);
        assertEquals(json, CryptoUtils.decryptData(enc));
        // Either side can read what the other encrypted, so app and server share one scheme.
        assertEquals(json, LenderServer.decrypt(enc));
        assertEquals(json, CryptoUtils.decryptData(LenderServer.encrypt(json)));
        // Empty input gives empty output; input that isn't Base64 throws instead of returning
        // something.
        assertEquals("", CryptoUtils.encryptData(""));
        assertThrows(IllegalArgumentException.class, () -> CryptoUtils.decryptData("abcde")); // 不是Base64

        String sign = CryptoUtils.signPayloadB("Pixel");
        assertTrue(CryptoUtils.verifySign(sign, "Pixel"));
        assertFalse(CryptoUtils.verifySign(sign, "Pixel 2"));
        // Verification fails for a different payload and for an altered signature (first character
        // dropped, "0" appended).
        assertFalse(CryptoUtils.verifySign(sign.substring(1) + "0", "Pixel"));
    }

    @Test
    public void cipherRoundTripNeedsTheKey() {
        String enc = CryptoUtils.encryptWithKey("密码abc123", "key-1");
        assertNotEquals("密码abc123", enc);
        assertEquals("密码abc123", CryptoUtils.decryptWithKey(enc, "key-1"));
        // A wrong key yields an empty string instead of throwing.
        assertEquals("", CryptoUtils.decryptWithKey(enc, "key-2"));
    }

    @Test
    public void formatPeriodBranches() {
        // 60 to 180 shows both ends in months, 7 to 59 both in days, and 30 to 180 mixes days and
        // months.
        assertEquals("2-6个月", DateUtils.formatPeriod(60, 180));
        assertEquals("7-59天", DateUtils.formatPeriod(7, 59));
        assertEquals("30天-6个月", DateUtils.formatPeriod(30, 180));
    }

    @Test
    public void daysUntilCountsWholeDaysAndBadDatesDoNotCrash() {
        long day = 24 * 60 * 60 * 1000L;
        // Whole days until the given date: today is 0 and tomorrow is 1; text that won't parse
        // also gives 0 instead of throwing.
        assertEquals(0, DateUtils.daysUntil(DateUtils.formatDate(new Date(), "yyyyMMdd")));
        assertEquals(1, DateUtils.daysUntil(DateUtils.formatDate(new Date(System.currentTimeMillis() + day), "yyyyMMdd")));
        assertEquals(0, DateUtils.daysUntil("明天"));
        // Adding a month to the 29th of January keeps day 29 in a leap-year February; text that
        // won't parse gives an empty string.
        assertEquals("2024/02/29", DateUtils.addOneMonth("2024/01/29", "yyyy/MM/dd"));
        assertEquals("", DateUtils.addOneMonth("明天", "yyyy/MM/dd"));
    }

    @Test
    public void parseAndIsEmpty() throws Exception {
        // Empty input gives null, not an empty map or list.
        assertNull(InfoManager.parseToMap(""));
        HashMap<String, String> map = InfoManager.parseToMap("{\"id\":101,\"name\":\"闪电贷\",\"p\":{\"a\":1}}");
        assertEquals(3, map.size());
        assertEquals("101", map.get("id"));
        assertEquals("闪电贷", map.get("name"));
        // Values become strings, with nested objects kept as their JSON text.
        assertEquals("{\"a\":1}", map.get("p"));

        assertNull(InfoManager.parseToList(""));
        ArrayList<Object> list = InfoManager.parseToList("[{\"id\":101},\"x\",7]");
        assertEquals(3, list.size());
        assertEquals(101, ((JSONObject) list.get(0)).getInt("id"));
        assertEquals("x", list.get(1));
        // List elements keep their JSON types: a JSONObject, a String and an Integer.
        assertEquals(7, list.get(2));

        SparseArray<String> sa = new SparseArray<>();
        SparseBooleanArray sb = new SparseBooleanArray();
        SparseIntArray si = new SparseIntArray();
        SparseLongArray sl = new SparseLongArray();
        // Empty means null, an empty string, a zero-length array, an empty collection or map, or
        // any of the four sparse arrays with no entries.
        for (Object o : new Object[] {null, "", new int[0], new ArrayList<>(), new HashMap<>(), sa, sb, si, sl}) {
            assertTrue(String.valueOf(o), InfoManager.isEmpty(o));
        }
        sa.put(1, "a");
        sb.put(1, true);
        si.put(1, 1);
        sl.put(1, 1L);
        // Not empty: a whitespace string, non-empty containers and sparse arrays, and a
        // non-container such as the number 0.
        for (Object o : new Object[] {" ", new String[] {"a"}, Arrays.asList(1), Collections.singletonMap("k", "v"),
                sa, sb, si, sl, 0}) {
            assertFalse(String.valueOf(o), InfoManager.isEmpty(o));
        }
    }

    @Test
    public void phoneAndPasswordRules() {
        // Built without running its lifecycle, so the validators need no views.
        ForgetPasswordActivity a = Robolectric.buildActivity(ForgetPasswordActivity.class).get();
        assertTrue(a.isPhoneValid("13800138000"));
        assertTrue(a.isPhoneValid("18912345678"));
        // Accepted: 11 digits with a 13 or 18 prefix; rejected: null, blank, a 12 prefix, 10 or 12
        // digits, a letter or a comma.
        for (String bad : new String[] {null, " ", "12800138000", "1380013800", "1380013800a", "158123456789", "1,591234567"}) {
            assertFalse(bad, a.isPhoneValid(bad));
        }
        // Accepted: 6 to 16 characters mixing letters and digits; rejected: digits only, letters
        // only, 5 or 17 characters, a space or a symbol.
        assertTrue(a.isPasswordValid("abc123"));
        assertTrue(a.isPasswordValid("A1f7C8v4E5h8X5n1"));
        for (String bad : new String[] {null, "  ", "123456", "abcdef", "ab12c", "A1f7C8v4E5h8X5n1i", "abc 123", "abc12!"}) {
            assertFalse(bad, a.isPasswordValid(bad));
        }
    }

    private String smsCode(LoginManager m, String no) {
        List<Integer> result = new ArrayList<>();
        m.sendRegSms(no, new LoginManager.SmsCallback() {
            @Override
            public void onResult(int status) {
                result.add(status);
            }

            @Override
            public void onError() {
                // Errors record -999 so the pump stops, and the status-0 check below then fails.
                result.add(-999);
            }
        });
        assertTrue(TestServer.pump(() -> !result.isEmpty(), 10000));
        // Status 0 means the server sent a code, which is read back from the stub.
        assertEquals(Integer.valueOf(0), result.get(0));
        return server.codeFor(no);
    }

    private int login(LoginManager m, String no, String code) {
        List<Integer> result = new ArrayList<>();
        m.login(1, "", no, code, new LoginCallback() {
            @Override
            public void onResult(int status) {
                result.add(status);
            }
        });
        assertTrue(TestServer.pump(() -> !result.isEmpty(), 10000));
        return result.get(0);
    }

    @Test
    public void loginSavesOnlyOnStatusZeroAndLogoutKeepsLastLogin() {
        String no = "13500135000";
        LoginManager m = LoginManager.getInstance(app);
        // Status 0 logs in and saves both keys; after reset the rebuilt instance reads the number
        // back from storage.
        assertEquals(0, login(m, no, smsCode(m, no)));
        assertTrue(m.isLoggedIn());
        assertEquals(no, m.getMobileNo());
        assertEquals(true, SharedPrefsUtil.get(app, "isLogin", false));
        assertEquals(no, SharedPrefsUtil.get(app, "lastlogin", ""));
        m.reset();
        m = LoginManager.getInstance(app);
        assertEquals(no, m.getMobileNo());

        // A failed login with a wrong code returns non-zero and leaves the stored number as it
        // was.
        assertNotEquals(0, login(m, "13500135001", "000000"));
        assertEquals(no, m.getMobileNo());
        assertEquals(no, SharedPrefsUtil.get(app, "lastlogin", ""));

        // Logout clears isLogin but keeps lastlogin, and a rebuilt instance stays logged out.
        m.logout();
        assertFalse(m.isLoggedIn());
        assertEquals(false, SharedPrefsUtil.get(app, "isLogin", false));
        assertEquals(no, SharedPrefsUtil.get(app, "lastlogin", ""));
        m.reset();
        assertFalse(LoginManager.getInstance(app).isLoggedIn());
    }

    @Test
    public void sendRegSmsRefusesASecondCallWhileOneRuns() throws Exception {
        LoginManager m = LoginManager.getInstance(app);
        String no = "13300133000";
        int[] state = {0};
        m.sendRegSms(no, new LoginManager.SmsCallback() {
            @Override
            public void onStart2() {
                state[0] = 1;
            }

            @Override
            public void onFinish2() {
                state[0] = 2;
            }

            @Override
            public void onResult(int status) {
            }

            @Override
            public void onError() {
            }
        });
        // run the main looper only until the first request has started
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Runs one task at a time until onStart2 fires, so the first request is in flight but not
        // finished; replies come from another thread, so an idle looper sleeps briefly, with a 10
        // s limit.
        for (long end = System.currentTimeMillis() + 10000; state[0] == 0 && System.currentTimeMillis() < end; ) {
            if (main.isIdle()) Thread.sleep(5); else main.runOneTask();
        }
        assertEquals(1, state[0]);
        // A second call during the first only shows the busy toast, so the null callback is never
        // called.
        m.sendRegSms(no, null);
        assertEquals("网络操作进行中，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertTrue(TestServer.pump(() -> state[0] == 2, 10000));
        // Once onFinish2 has run, a new request is accepted and returns status 0.
        smsCode(m, no); // once it has finished, the next call runs
    }
}
