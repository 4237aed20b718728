package com.mivinix;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import standin.Backend;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the backend stand-in, waiting for web answers, following the screens. */
public final class TestSupport {

    private static Backend backend;

    /** The backend stand-in, started once for the run unless the setting "mivinix.server" names one already. */
    public static synchronized Backend backend() throws Exception {
        if (backend == null) {
            backend = new Backend().start(0);
            if (System.getProperty("mivinix.server") == null) {
                System.setProperty("mivinix.server", backend.baseUrl());
            }
        }
        return backend;
    }

    /** Runs the main looper until the condition holds (web answers arrive on OkHttp's threads). */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** Waits for the next screen that this one starts, and opens it. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
        final Intent[] started = new Intent[1];
        idleUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertNotNull(started[0].getComponent());
        if (!started[0].getComponent().getClassName().equals(expected.getName())) {
            fail("expected " + expected.getName() + " but " + started[0].getComponent().getClassName() + " was started");
        }
        return Robolectric.buildActivity(expected, started[0]).setup().get();
    }

    /** The texts a screen shows, for reading what it displays. */
    public static String screenText(Activity activity) {
        StringBuilder text = new StringBuilder();
        collect(activity.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    public static android.content.SharedPreferences preferences() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("BEEPTAB_DRIVER_PREF", 0);
    }
}
