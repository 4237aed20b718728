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
        assertNotNull(started[0].toString(), started[0].getComponent());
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

    /**
     * Registers a new driver with the backend stand-in (as the OTP screen and AddDocuments would) and
     * returns its mobile number without the country code the screens add; its password is {@link #PASSWORD}.
     */
    public static String newDriver() throws Exception {
        String number = "5" + (10000000 + new java.util.Random().nextInt(89999999));
        post("regGenerateOTP", null, "mobile", "966" + number, "role", "mover");
        okhttp3.MultipartBody.Builder body = new okhttp3.MultipartBody.Builder().setType(okhttp3.MultipartBody.FORM)
                .addFormDataPart("first_name", "Test").addFormDataPart("last_name", "Driver" + number)
                .addFormDataPart("mobile", "966" + number).addFormDataPart("email", number + "@example.com")
                .addFormDataPart("password", PASSWORD).addFormDataPart("verification_code", sentCode("m:966" + number));
        for (String part : new String[]{"id_card", "driving_license", "vehical_registration"}) {
            body.addFormDataPart(part, part + ".jpg", okhttp3.RequestBody.create(okhttp3.MediaType.parse("image/jpeg"), new byte[]{1, 2, 3}));
        }
        String answer = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(backend().baseUrl() + "signUpOfDriver").post(body.build()).build()).execute().body().string();
        if (!answer.contains("\"success\":\"true\"")) {
            fail(answer);
        }
        return number;
    }

    public static final String PASSWORD = "secret1";

    /**
     * The code the stand-in has sent (by mail or SMS) and not yet used, for "e:" + an email or
     * "m:" + a mobile's digits: what the driver would read in the message.
     */
    public static String sentCode(String key) throws Exception {
        synchronized (backend()) {
            return backend().accounts.otps.get(key);
        }
    }

    /** Signs a driver in through the app's screens, from the welcome screen to home. */
    public static com.mivinix.activity.home.NewHomeActivity signIn(String number, String password) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.SEND_SMS,
                android.Manifest.permission.READ_SMS, android.Manifest.permission.RECEIVE_SMS);
        com.mivinix.activity.startup.WelcomeScreen welcome =
                Robolectric.buildActivity(com.mivinix.activity.startup.WelcomeScreen.class).setup().get();
        welcome.findViewById(R.id.signInOrSignUp).performClick();
        com.mivinix.activity.registration.EnterPhoneNumber phone = next(welcome, com.mivinix.activity.registration.EnterPhoneNumber.class);
        ((android.widget.EditText) phone.findViewById(R.id.numberEnteredEditText)).setText(number);
        phone.findViewById(R.id.continueButton).performClick();
        com.mivinix.activity.login.SignInScreen signIn = next(phone, com.mivinix.activity.login.SignInScreen.class);
        ((android.widget.EditText) signIn.findViewById(R.id.enterPasswordEditText)).setText(password);
        signIn.findViewById(R.id.signInButton).performClick();
        return next(signIn, com.mivinix.activity.home.NewHomeActivity.class);
    }

    /** Calls the stand-in as the app would, with this access token (null: none); fields go as name, value pairs. */
    public static org.json.JSONObject post(String call, String token, String... fields) throws Exception {
        okhttp3.FormBody.Builder form = new okhttp3.FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        okhttp3.Request.Builder request = new okhttp3.Request.Builder().url(backend().baseUrl() + call).post(form.build());
        if (token != null) {
            request.header("access-token", token);
        }
        return new org.json.JSONObject(new okhttp3.OkHttpClient().newCall(request.build()).execute().body().string());
    }

    /** The signed-in driver's access token. */
    public static String token() {
        return preferences().getString("ACCESS_TOKEN", "");
    }

    /** The stand-in's record of the driver with this number (as typed on the phone screen). */
    public static standin.Accounts.Driver driver(String number) throws Exception {
        for (standin.Accounts.Driver driver : backend().accounts.drivers()) {
            if (driver.mobile.equals("966" + number)) {
                return driver;
            }
        }
        throw new AssertionError("no driver " + number);
    }

    /** A one-colour PNG file of this size in the app's cache folder, as the gallery would hand it to the cropper. */
    public static android.net.Uri picture(String name, int width, int height, int color) throws Exception {
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return android.net.Uri.fromFile(file);
    }

    /** Decodes the image the stand-in serves at this URL: its size, and the colour at its centre within a JPEG's error. */
    public static void assertStoredImage(String url, int width, int height, int rgb) throws Exception {
        java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(new okhttp3.OkHttpClient()
                .newCall(new okhttp3.Request.Builder().url(url).build()).execute().body().bytes()));
        org.junit.Assert.assertEquals(url, width + "x" + height, image.getWidth() + "x" + image.getHeight());
        int centre = image.getRGB(width / 2, height / 2);
        for (int shift = 0; shift <= 16; shift += 8) {
            org.junit.Assert.assertEquals(url, rgb >> shift & 0xFF, centre >> shift & 0xFF, 40);
        }
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static void type(Activity activity, int id, String text) {
        ((android.widget.EditText) activity.findViewById(id)).setText(text);
    }

    public static android.content.SharedPreferences preferences() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("BEEPTAB_DRIVER_PREF", android.content.Context.MODE_PRIVATE);
    }
}
