package com.bigkoo.identify;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import com.bigkoo.identify.activity.LoginActivity;
import com.bigkoo.identify.bean.MyInfoBean;
import com.bigkoo.identify.util.OkHttpClientManager;
import com.squareup.okhttp.OkHttpClient;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Starts the backend stand-in, points the JVM's proxy at it, and logs out before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class TestBase {

    private static String dropped;

    @Before
    public void startBackend() throws Exception {
        int port = BackendServer.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        BackendServer.reset();
        MyInfoBean.getInstance().logout();
        dropped = null;
        client().interceptors().clear();
        client().interceptors().add(chain -> {
            if (dropped != null && chain.request().httpUrl().encodedPath().contains(dropped)) {
                throw new IOException("network dropped");
            }
            return chain.proceed(chain.request());
        });
    }

    public static OkHttpClient client() {
        return ReflectionHelpers.getStaticField(OkHttpClientManager.class, "client");
    }

    /** Requests whose path holds the given part fail as on a dropped network; null lets them through again. */
    public static void drop(String pathPart) {
        dropped = pathPart;
    }

    /** Whether no request is running (answers still to come are queued on the main looper). */
    public static boolean noCalls() {
        return client().getDispatcher().getRunningCallCount() == 0;
    }

    /** Whether the progress overlay shown last is still up. */
    public static boolean overlay() {
        return ShadowDialog.getLatestDialog().isShowing();
    }

    /** Runs the main looper until the condition holds (answers arrive on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static <T extends Activity> T start(Class<T> cls, Bundle extras) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        return controller.setup().get();
    }

    public static Bundle extras(String... keyValues) {
        Bundle b = new Bundle();
        for (int i = 0; i < keyValues.length; i += 2) {
            b.putString(keyValues[i], keyValues[i + 1]);
        }
        return b;
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Clicks the view and waits for the toast, which must say the given text. */
    public static void tap(Activity a, int id, String toast) {
        ShadowToast.reset();
        click(a, id);
        waitFor(() -> toast() != null);
        assertEquals(toast, toast());
    }

    /** The backend stand-in's data in memory, for tests that make it fail or fill it. */
    public static JSONObject db() {
        return ReflectionHelpers.getStaticField(BackendServer.class, "db");
    }

    /** Adds a row, given as keys and values, to a table of the backend stand-in's data. */
    public static void add(String table, String... keyValues) throws Exception {
        JSONObject row = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            row.put(keyValues[i], keyValues[i + 1]);
        }
        db().getJSONArray(table).put(row);
    }

    /** A touch scroll that reaches the list's end, as the screens' OnScrollListener sees it. */
    public static void scrollToEnd(ListView lv) {
        AbsListView.OnScrollListener l = ReflectionHelpers.getField(lv, "mOnScrollListener");
        int n = lv.getCount();
        l.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        l.onScroll(lv, 0, n, n);
    }

    /** Logs in the seeded user through the login screen. */
    public static void login() {
        login("123456");
    }

    public static void login(String password) {
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.etLoginUsername, "13812345678");
        type(login, R.id.etLoginSecret, password);
        click(login, R.id.tvLogin);
        waitFor(() -> MyInfoBean.getInstance().isLogin());
    }

    /** The activity the given one started last, with its intent. */
    public static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }
}
