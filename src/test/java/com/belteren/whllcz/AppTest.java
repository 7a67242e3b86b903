package com.belteren.whllcz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belteren.net.HttpServerUtil;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helpers: a fresh backend stand-in, a logged-in user, waiting for the app's threads. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static final String CAR_OWNER = "1";
    protected static final String SHIPPER = "2";

    @Before
    public void resetBackend() {
        assertTrue(HttpServerUtil.sendRestData("http://stub.local/stub/reset", null).equals("ok"));
    }

    /** Writes prefs "userInfo" as LoginActivity does after logging in the seeded user. */
    protected void login(String id) {
        RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
                .putString("userID", id).putString("hy_id", id)
                .putString("user_name", CAR_OWNER.equals(id) ? "13800000001" : "13800000002")
                .putString("jd_car", "").putString("hy_phone_no", CAR_OWNER.equals(id) ? "13800000001" : "13800000002")
                .putString("is_vip", "0").putString("hy_tx_url", "").putString("rz_status", "0")
                .putString("is_tms", "0").commit();
    }

    /** Runs the main looper until the condition holds (the app answers from its own threads). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting");
    }

    protected static void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Clicks the view, with the toasts shown so far forgotten so that waitForToast sees new ones. */
    protected static void click(View view) {
        ShadowToast.reset();
        view.performClick();
    }

    /** Opens the activity that the given one started last, as Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("expected " + type.getSimpleName() + " to start", intent != null
                && type.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static String backend(String url, String... params) {
        List<String> p = new ArrayList<String>();
        Collections.addAll(p, params);
        return HttpServerUtil.sendRestData(url, p);
    }

    /** Fails if a request to the path reached the stand-in over plain http since the reset. */
    protected static void assertNotInClear(String path) {
        assertFalse(path, backend("http://stub.local/stub/cleartext").contains(path));
    }

    /** The views under root that show the given text. */
    protected static List<View> withText(View root, String text) {
        List<View> found = new ArrayList<View>();
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                found.addAll(withText(g.getChildAt(i), text));
            }
        }
        return found;
    }
}
