package com.mivinix.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * An EditText that shows a fixed prefix (its android:tag, e.g. a country code) before what is
 * typed; the prefix is not part of the text.
 */
public class PrefixEditText extends AppCompatEditText {

    private final String prefix;
    private final int originalPaddingLeft;

    public PrefixEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        prefix = getTag() == null ? "" : getTag().toString();
        originalPaddingLeft = getPaddingLeft();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setPadding(originalPaddingLeft + (int) getPaint().measureText(prefix), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawText(prefix, originalPaddingLeft + getScrollX(), getLineBounds(0, null), getPaint());
    }
}
