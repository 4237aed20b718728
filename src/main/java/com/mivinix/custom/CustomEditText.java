/*
 * Text input that switches to the shared regular font, loaded once by Fonts, as soon as it is
 * built from a layout.
 */
package com.mivinix.custom;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/** An EditText in the app's regular font. */
public class CustomEditText extends AppCompatEditText {

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Fonts.regular(context));
    }
}
