package cn.dramerix.loan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import cn.dramerix.loan.http.HttpUtil;
import cn.dramerix.loan.manager.LoginCallback;
import cn.dramerix.loan.manager.LoginManager;
import cn.dramerix.loan.stub.LenderServer;

import com.loopj.android.http.AsyncHttpClient;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/**
 * Starts the stand-in lender server once and points the settings loan.server / loan.base at it.
 * Call start() before any app class reads HttpUtil.
 */
public class TestServer {

    private static LenderServer server;

    /**
     * AsyncHttpClient gives parallel requests one shared HttpContext (not thread safe): at launch
     * HB, SL and AAC can take each other's released connection ("Connection has been shut down").
     * The tests send them one at a time; submitting an empty task waits for those sent before.
     */
    public static final ExecutorService REQUESTS = Executors.newSingleThreadExecutor();

    /** The server and the settings only; the app's client keeps its own thread pool (the start). */
    public static synchronized LenderServer serve() {
        if (server == null) {
            try {
                server = new LenderServer();
                String base = server.start();
                System.setProperty("loan.server", base);
                System.setProperty("loan.base", base + LenderServer.RESET_PATH);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return server;
    }

    /** serve(), and the requests one at a time (the tests). */
    public static LenderServer start() {
        serve();
        try {
            Field client = HttpUtil.class.getDeclaredField("client");
            client.setAccessible(true);
            ((AsyncHttpClient) client.get(null)).setThreadPool(REQUESTS);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return server;
    }

    /** Logs no in as a user does: SRS, then LG with the code the server sent. */
    public static void login(Context context, String no) {
        LoginManager lm = LoginManager.getInstance(context);
        boolean[] done = new boolean[2];
        lm.sendRegSms(no, new LoginManager.SmsCallback() {
            public void onResult(int status) {
            }

            public void onError() {
            }

            public void onFinish2() {
                done[0] = true;
            }
        });
        assertTrue(pump(() -> done[0], 10000));
        lm.login(1, "", no, server.codeFor(no), new LoginCallback() {
            public void onResult(int status) {
                done[1] = true;
            }
        });
        assertTrue(pump(() -> done[1] && lm.isLoggedIn(), 10000));
    }

    /** Runs the main looper (where AsyncHttpClient answers) until done or timeoutMs; returns done. */
    public static boolean pump(BooleanSupplier done, long timeoutMs) {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return done.getAsBoolean();
    }
}
