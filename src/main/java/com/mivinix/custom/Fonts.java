package com.mivinix.custom;

import android.content.Context;
import android.graphics.Typeface;

import com.mivinix.R;

/** The app's regular font from its assets, loaded once. */
final class Fonts {

    private static Typeface regular;

    static Typeface regular(Context context) {
        if (regular == null) {
            regular = Typeface.createFromAsset(context.getAssets(), "fonts/" + context.getString(R.string.name_font_regular));
        }
        return regular;
    }
}
