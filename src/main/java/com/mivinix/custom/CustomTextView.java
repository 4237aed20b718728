/*
 * Text label that switches to the shared regular font, loaded once by Fonts, as soon as it is
 * built from a layout.
 */
package com.mivinix.custom;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/** A TextView in the app's regular font. */
public class CustomTextView extends AppCompatTextView {

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Fonts.regular(context));
    }
}
