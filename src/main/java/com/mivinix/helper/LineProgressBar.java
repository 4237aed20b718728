package com.mivinix.helper;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * The progress line shown while a web call runs: a dialog holding an indeterminate horizontal bar.
 * The screens make it once in onCreate with show(Context) and then show() and hide() it around
 * each call, so show(Context) makes it ready without putting it on the screen yet.
 */
public class LineProgressBar extends Dialog {

    private LineProgressBar(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ProgressBar bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        bar.setIndeterminate(true);
        setContentView(bar);
        setCancelable(false);
    }

    public static LineProgressBar show(Context context) {
        return new LineProgressBar(context);
    }
}
