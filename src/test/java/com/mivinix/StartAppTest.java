/*
 * Finds the launcher activity from the manifest through the package manager and starts it with its
 * launch intent. It then checks which screen it forwards to, depending on whether an ACCESS_TOKEN
 * is stored in the preferences.
 */
package com.mivinix;

import android.app.Activity;
import android.content.Intent;

import com.mivinix.activity.home.NewHomeActivity;
import com.mivinix.activity.startup.WelcomeScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

/** The app starts from the manifest's launcher entry and routes by the stored session. */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @Before
    public void setUp() throws Exception {
        // The backend is started and its address set before the launcher screen is built.
        TestSupport.backend();
    }

    @SuppressWarnings("unchecked")
    private Activity launch() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher's class name comes from the manifest, so the cast is unchecked, and
        // renaming the launcher needs no change here.
        Class<? extends Activity> launcherClass = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        return Robolectric.buildActivity(launcherClass, launcher).setup().get();
    }

    @Test
    public void loggedOutOpensTheWelcomeScreen() throws Exception {
        WelcomeScreen welcome = TestSupport.next(launch(), WelcomeScreen.class);
        System.out.println("Screen shown: " + welcome.getClass().getSimpleName() + "\n" + TestSupport.screenText(welcome));
        assertTrue(TestSupport.screenText(welcome).contains(welcome.getString(R.string.sign_in_or_sign_up)));
    }

    @Test
    public void loggedInOpensHome() throws Exception {
        // The token is only written to preferences, never registered with the backend, yet home
        // must still open.
        TestSupport.preferences().edit().putString("ACCESS_TOKEN", "a-token").commit();
        TestSupport.next(launch(), NewHomeActivity.class);
    }
}
