/*
 * Builds and shows modal custom dialogs, each with one or two text buttons. Every method creates a
 * fresh Dialog on the given context, removes the title bar and makes the dialog non-cancelable so
 * that only a button closes it. It then clears the window background, inflates a layout and fills
 * the header, message and button views found by id. A button click either reports to a
 * caller-supplied listener and then dismisses, or dismisses and optionally finishes the activity.
 */
package com.mivinix.helper.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.mivinix.R;

public class DialogConstant {

    /**
     * The parameter of the same name in showDialogForAskQuestion shadows this field, so that
     * method uses the listener passed to it.
     */
    public static OnAskQuestionListener onAskQuestionListener;

    // alert message code Start from here
    public static void showValidationMessage (Context context, String alertMessage, boolean activityClose) {

        // Shows the validation title with the given message and one button. When activityClose is
        // true, context must be an Activity, because the click casts it in order to finish it
        // after dismissing; any other Context throws ClassCastException on click.
        final Dialog alertDialog = new Dialog (context);
        // Must run before setContentView, because Android rejects window features that are
        // requested after content has been added.
        alertDialog.requestWindowFeature (Window.FEATURE_NO_TITLE);
        alertDialog.setCancelable (false);
        alertDialog.setCanceledOnTouchOutside (false);
        // A transparent window background replaces the default dialog frame, so only the layout's
        // own drawing shows.
        alertDialog.getWindow ().setBackgroundDrawable (new ColorDrawable (Color.TRANSPARENT));
        alertDialog.setContentView (R.layout.dialog_single_button);

        TextView textViewHeader = (TextView) alertDialog.findViewById (R.id.dialog_header);
        TextView textViewAlertMessage = (TextView) alertDialog.findViewById (R.id.dialog_message);

        TextView textViewOkButton = (TextView) alertDialog.findViewById (R.id.button_ok);


        textViewHeader.setText (context.getResources ().getString (R.string.title_dialog_alert_validation));
        textViewAlertMessage.setText (alertMessage);

        textViewOkButton.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View view) {
                if (activityClose) {
                    alertDialog.dismiss ();
                    ((Activity) context).finish ();
                }
                else {
                    alertDialog.dismiss ();
                }
            }
        });

        alertDialog.show ();

    }

    /**
     * Uses the single-button layout with the validation title string and whatever button text the
     * layout defines. The click calls onConfirmed before dismissing, so the listener runs while
     * the dialog is still showing. A null listener throws only when the button is clicked.
     */
    public static void showDialogForConfirmation (Context context, String messageDialog, final OnConfirmedListener onConfirmedListener) {

        final Dialog alertDialog = new Dialog (context);
        alertDialog.requestWindowFeature (Window.FEATURE_NO_TITLE);
        alertDialog.setCancelable (false);
        alertDialog.setCanceledOnTouchOutside (false);
        alertDialog.getWindow ().setBackgroundDrawable (new ColorDrawable (Color.TRANSPARENT));
        alertDialog.setContentView (R.layout.dialog_single_button);

        TextView textViewHeader = (TextView) alertDialog.findViewById (R.id.dialog_header);
        TextView textViewAlertMessage = (TextView) alertDialog.findViewById (R.id.dialog_message);

        TextView textViewOkButton = (TextView) alertDialog.findViewById (R.id.button_ok);


        textViewHeader.setText (context.getResources ().getString (R.string.title_dialog_alert_validation));
        textViewAlertMessage.setText (messageDialog);

        textViewOkButton.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View view) {
                onConfirmedListener.onConfirmed ();
                alertDialog.dismiss ();
            }
        });

        alertDialog.show ();


    }

    /**
     * Same flow as the overload above, but the caller sets both the header text and the button
     * label.
     */
    public static void showDialogForConfirmation (Context context, String title, String messageDialog, String buttonText, final OnConfirmedListener onConfirmedListener) {

        final Dialog alertDialog = new Dialog (context);
        alertDialog.requestWindowFeature (Window.FEATURE_NO_TITLE);
        alertDialog.setCancelable (false);
        alertDialog.setCanceledOnTouchOutside (false);
        alertDialog.getWindow ().setBackgroundDrawable (new ColorDrawable (Color.TRANSPARENT));
        alertDialog.setContentView (R.layout.dialog_single_button);

        TextView textViewHeader = (TextView) alertDialog.findViewById (R.id.dialog_header);
        TextView textViewAlertMessage = (TextView) alertDialog.findViewById (R.id.dialog_message);

        TextView textViewOkButton = (TextView) alertDialog.findViewById (R.id.button_ok);


        textViewHeader.setText (title);
        textViewAlertMessage.setText (messageDialog);
        textViewOkButton.setText (buttonText);
        textViewOkButton.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View view) {
                onConfirmedListener.onConfirmed ();
                alertDialog.dismiss ();
            }
        });

        alertDialog.show ();


    }

    /**
     * Uses the two-button layout: the accept button calls onAccepted and the cancel button calls
     * onDeclined, and each then dismisses. Because the dialog is non-cancelable, it ends only
     * through one of these two callbacks.
     */
    public static void showDialogForAskQuestion (Context context, String title, String messageDialog, String acceptButtonText, String declineButtonText, final OnAskQuestionListener onAskQuestionListener) {

        final Dialog alertDialog = new Dialog (context);
        alertDialog.requestWindowFeature (Window.FEATURE_NO_TITLE);
        alertDialog.setCancelable (false);
        alertDialog.setCanceledOnTouchOutside (false);
        alertDialog.getWindow ().setBackgroundDrawable (new ColorDrawable (Color.TRANSPARENT));
        alertDialog.setContentView (R.layout.dialog_double_button);

        TextView textViewHeader = (TextView) alertDialog.findViewById (R.id.dialog_header);
        TextView textViewAlertMessage = (TextView) alertDialog.findViewById (R.id.dialog_message);

        TextView textViewCancelButton = (TextView) alertDialog.findViewById (R.id.button_cancel);
        textViewCancelButton.setText (declineButtonText);

        TextView textViewOkButton = (TextView) alertDialog.findViewById (R.id.button_ok);
        textViewOkButton.setText (acceptButtonText);


        textViewHeader.setText (title);
        textViewAlertMessage.setText (messageDialog);

        textViewOkButton.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View view) {
                onAskQuestionListener.onAccepted ();
                alertDialog.dismiss ();
            }
        });
        textViewCancelButton.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View view) {
                onAskQuestionListener.onDeclined ();
                alertDialog.dismiss ();
            }
        });

        alertDialog.show ();


    }

    public interface OnConfirmedListener {
        void onConfirmed ();
    }

    public interface OnAskQuestionListener {
        void onAccepted ();

        void onDeclined ();
    }
}
