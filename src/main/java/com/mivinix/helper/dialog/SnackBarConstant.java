/*
 * Shows styled Snackbar messages on an activity. Every method builds a Snackbar, colours its view
 * red, finds the message TextView by the snackbar_text id, and gives it white text and a font
 * loaded from assets. Most methods attach the bar to the activity's content view with a long
 * duration; showMessageHome attaches it to a given FrameLayout instead. showSessionExpiredMessage
 * makes an indefinite bar with a logout action and places its view in a bottom sheet that cannot
 * be cancelled.
 */
package com.mivinix.helper.dialog;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mivinix.R;
import com.mivinix.helper.ClearPreference;

public class SnackBarConstant {

    public static void showInternetNotWorking (Activity activity) {

        // Typeface.createFromAsset loads the font file again on each call, and it throws
        // RuntimeException if the asset is missing.
        Snackbar snackbar = Snackbar.make (activity.findViewById (android.R.id.content), activity.getResources ().getString (R.string.message_internet), Snackbar.LENGTH_LONG);
        View view = snackbar.getView ();
        view.setBackgroundColor (activity.getResources ().getColor (R.color.red));
        TextView textViewMessage = (TextView) view.findViewById (R.id.snackbar_text);
        textViewMessage.setTypeface (Typeface.createFromAsset (activity.getAssets (), "fonts/SanFranciscoDisplay-Regular.otf"));
        textViewMessage.setTextColor (activity.getResources ().getColor (R.color.white));
        snackbar.show ();
    }

    /**
     * Shows the given text as is, styled the same as the fixed internet message; showMessage has
     * the same body.
     */
    public static void showMessageCameFromServer (Activity activity, String message) {

        Snackbar snackbar = Snackbar.make (activity.findViewById (android.R.id.content), message, Snackbar.LENGTH_LONG);
        View view = snackbar.getView ();
        view.setBackgroundColor (activity.getResources ().getColor (R.color.red));
        TextView textViewMessage = (TextView) view.findViewById (R.id.snackbar_text);
        textViewMessage.setTypeface (Typeface.createFromAsset (activity.getAssets (), "fonts/SanFranciscoDisplay-Regular.otf"));
        textViewMessage.setTextColor (activity.getResources ().getColor (R.color.white));
        snackbar.show ();
    }
    public static void showMessage (Activity activity, String message) {

        Snackbar snackbar = Snackbar.make (activity.findViewById (android.R.id.content), message, Snackbar.LENGTH_LONG);
        View view = snackbar.getView ();
        view.setBackgroundColor (activity.getResources ().getColor (R.color.red));
        TextView textViewMessage = (TextView) view.findViewById (R.id.snackbar_text);
        textViewMessage.setTypeface (Typeface.createFromAsset (activity.getAssets (), "fonts/SanFranciscoDisplay-Regular.otf"));
        textViewMessage.setTextColor (activity.getResources ().getColor (R.color.white));
        snackbar.show ();
    }
    /**
     * Hosts the bar from frameLayout instead of the content view; activity is used only for
     * colours and font assets.
     */
    public static void showMessageHome (Activity activity, FrameLayout frameLayout, String message) {

        Snackbar snackbar = Snackbar.make (frameLayout, message, Snackbar.LENGTH_LONG);
        View view = snackbar.getView ();
        view.setBackgroundColor (activity.getResources ().getColor (R.color.red));
        TextView textViewMessage = (TextView) view.findViewById (R.id.snackbar_text);
        textViewMessage.setTypeface (Typeface.createFromAsset (activity.getAssets (), "fonts/SanFranciscoDisplay-Regular.otf"));
        textViewMessage.setTextColor (activity.getResources ().getColor (R.color.white));
        snackbar.show ();
    }

    /**
     * Same red style, with the text taken from the message_on_retrofit_failure string resource.
     */
    public static void showMessageOnRetrofitFailure (Activity activity) {

        Snackbar snackbar = Snackbar.make (activity.findViewById (android.R.id.content), activity.getResources ().getString (R.string.message_on_retrofit_failure), Snackbar.LENGTH_LONG);
        View view = snackbar.getView ();
        view.setBackgroundColor (activity.getResources ().getColor (R.color.red));
        TextView textViewMessage = (TextView) view.findViewById (R.id.snackbar_text);
        textViewMessage.setTypeface (Typeface.createFromAsset (activity.getAssets (), "fonts/SanFranciscoDisplay-Regular.otf"));
        textViewMessage.setTextColor (activity.getResources ().getColor (R.color.white));
        snackbar.show ();
    }

    /**
     * The action, labelled from session_expired_button_text, dismisses the bottom sheet and then
     * calls ClearPreference.clearDataLogout with the activity. The font here is named by the
     * name_font_regular string resource under "fonts/", not the fixed file name that the other
     * methods use.
     */
    public static void showSessionExpiredMessage (final Activity context) {
        String messageSnackBar = context.getResources ().getString (R.string.session_expired);
        String menuText = context.getResources ().getString (R.string.session_expired_button_text);
        // Created before the snackbar so that the action's click listener can capture it and
        // dismiss it.
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog (context, R.style.ProgressLine);

        Snackbar snackbar = Snackbar.make (context.findViewById (android.R.id.content), messageSnackBar, Snackbar.LENGTH_INDEFINITE)
                .setAction (menuText, new View.OnClickListener () {
                    @Override
                    public void onClick (View view) {
                        bottomSheetDialog.dismiss ();
                        ClearPreference.clearDataLogout (context);
                    }
                }).setActionTextColor (context.getResources ().getColor (R.color.yellow));
        View view = snackbar.getView ();
        view.setBackgroundColor (context.getResources ().getColor (R.color.red));
        TextView textViewMessage = (TextView) view.findViewById (R.id.snackbar_text);
        textViewMessage.setTypeface (Typeface.createFromAsset (context.getAssets (), "fonts/" + context.getResources ().getString (R.string.name_font_regular)));
        textViewMessage.setTextColor (context.getResources ().getColor (R.color.white));
        snackbar.show ();

        // The styled snackbar view becomes the sheet's content, so the sheet shows the message and
        // the action until the action is tapped.
        bottomSheetDialog.setContentView (view);
        // Neither an outside touch nor back closes the sheet, so it ends only through the logout
        // action.
        bottomSheetDialog.setCanceledOnTouchOutside (false);
        bottomSheetDialog.setCancelable (false);
        bottomSheetDialog.show ();
    }


    public enum SnackBarKeys {
        LOGOUT_SNACK_BAR,
        YES_CANCELLABLE,
        NOT_CANCELLABLE,
        REGISTERED_SUCCESS,
        RATED_SUCCESSFULLY,
        DOCS_NOT_UPLOADED,
        PASSWORD_CHANGED,

    }
}
