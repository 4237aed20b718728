/*
 * Base activity that subclasses extend to request Android runtime permissions and be told through
 * onPermissionsGranted once every requested permission is held. requestAppPermissions sums the
 * permission states, then either reports success at once, shows a rationale snackbar whose GRANT
 * action asks again, or asks the system directly. It records each request code's message resource
 * in mErrorString, and onRequestPermissionsResult reads it back to build a denial snackbar that
 * links to the app's settings page. Each time the activity restarts, such as on return from that
 * settings page, a fixed set of location, SMS, phone, camera and storage permissions is requested
 * again under code 20.
 */
package com.mivinix.activity.others;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseIntArray;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.mivinix.R;
import com.mivinix.helper.PrintLog;

public abstract class RuntimePermissionsActivity extends Activity {

    /**
     * Request code used by setPermissions; subclasses see it as the argument of
     * onPermissionsGranted.
     */
    private static final int REQUEST_PERMISSIONS = 20;
    /**
     * Maps a request code to the string resource shown in the snackbars, so requestAppPermissions
     * must store an entry before its result arrives.
     */
    private SparseIntArray mErrorString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The map is created here, so requestAppPermissions can only be used after this onCreate
        // has run.
        mErrorString = new SparseIntArray();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        //find the sum of all response
        //(-1 + -1 + -1....) or (0 + 0 + 0....)
        int sum = 0;
        // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum stays 0 only when every
        // result is granted; results 0, -1, 0 give -1 and take the denial branch.
        for (int i : grantResults) {
            sum = sum + i;
        }

        // An empty results array, which the system delivers when the request is cancelled, would
        // also sum to 0, so the length check sends it to the denial branch instead.
        if (grantResults.length > 0 && sum == PackageManager.PERMISSION_GRANTED) {
            onPermissionsGranted(requestCode);
        } else {

            //permission denied: show message with a shortcut to the app settings to grant it there

            final Snackbar snack = Snackbar.make(findViewById(android.R.id.content), mErrorString.get(requestCode), Snackbar.LENGTH_INDEFINITE).setAction("ENABLE", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens this app's details page in system settings in a separate task that is
                    // kept out of history and recents; coming back triggers onRestart, which asks
                    // again.
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    startActivity(intent);
                }
            }).setActionTextColor(getResources().getColor(R.color.yellow));

            View snackbarView = snack.getView();
            snackbarView.setBackgroundColor(getResources().getColor(R.color.red));

            TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
            // The font file is looked up under assets/fonts/ using the name held in the
            // name_font_regular string.
            textView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + getResources().getString(R.string.name_font_regular)));
            textView.setTextColor(getResources().getColor(R.color.white));
            snack.show();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        setPermissions();
    }

    private void setPermissions() {
        try {
            requestAppPermissions(new String[]{
                            android.Manifest.permission.ACCESS_FINE_LOCATION,
                            android.Manifest.permission.ACCESS_COARSE_LOCATION,
                            android.Manifest.permission.READ_SMS,
                            android.Manifest.permission.CALL_PHONE,
                            android.Manifest.permission.RECEIVE_SMS,
                            android.Manifest.permission.SEND_SMS,
                            android.Manifest.permission.CAMERA,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            android.Manifest.permission.READ_EXTERNAL_STORAGE},
                    R.string.runtime_permissions_txt, REQUEST_PERMISSIONS);
        } catch (java.lang.NoSuchMethodError e) {
            // A NoSuchMethodError thrown while requesting is only logged, and no callback runs in
            // that case.
            PrintLog.v("", "some exception while requesting permission");
        }
    }

    public abstract void onPermissionsGranted(int requestCode);


    public void requestAppPermissions(final String[] requestedPermissions, final int stringId, final int requestCode) {

        // Stored before any branch so onRequestPermissionsResult can find the message for this
        // code whichever path the request takes.
        mErrorString.put(requestCode, stringId);

        //sum up the permission states and check whether any permission needs a rationale
        int permissionCheck = PackageManager.PERMISSION_GRANTED;
        boolean shouldShowRequestPermissionRationale = false;
        for (String permission : requestedPermissions) {
            // Adds each permission's state to a total that starts at 0, so any denied permission
            // makes it negative; nine permissions with two denied give -2.
            permissionCheck = permissionCheck + ContextCompat.checkSelfPermission(this, permission);
            // Becomes true if any single permission needs a rationale, and then the whole set is
            // explained before asking again.
            shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale || ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
        }

        if ((permissionCheck != PackageManager.PERMISSION_GRANTED)) {
            if (shouldShowRequestPermissionRationale) {

                // The rationale message stays up until the user taps GRANT, which re-requests the
                // full array under the same code.
                final Snackbar snack = Snackbar.make(findViewById(android.R.id.content), stringId, Snackbar.LENGTH_INDEFINITE).setAction("GRANT", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityCompat.requestPermissions(RuntimePermissionsActivity.this, requestedPermissions, requestCode);
                    }
                }).setActionTextColor(getResources().getColor(R.color.yellow));

                View snackbarView = snack.getView();
                snackbarView.setBackgroundColor(getResources().getColor(R.color.red));

                TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                textView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + getResources().getString(R.string.name_font_regular)));
                textView.setTextColor(getResources().getColor(R.color.white));
                snack.show();


            } else {
                //directly ask for permission if (shouldShowRequestPermissionRationale is false) ==> FIRST TIME or (NEVER ASK CHECKED)
                ActivityCompat.requestPermissions(this, requestedPermissions, requestCode);
            }
        } else {
            //perform the action if the permission already been granted
            onPermissionsGranted(requestCode);
        }
    }
}
