/*
 * Draws a light grey full ring and, over it, a blue arc starting at twelve o'clock whose sweep is
 * progress / max of 360 degrees. Each setter redraws the view.
 */
package com.mivinix.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A ring that fills clockwise with progress / max. */
public class RingProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int max = 100;
    private int progress;

    public RingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(12);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insets by half the stroke width so the stroke is not clipped at the view edges.
        float inset = paint.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        paint.setColor(Color.LTGRAY);
        canvas.drawOval(bounds, paint);
        paint.setColor(Color.rgb(0x15, 0x65, 0xC0));
        // For example, progress 25 of max 100 sweeps 90 degrees, from the top (-90) to three
        // o'clock; a max of zero or less draws no arc.
        canvas.drawArc(bounds, -90, max <= 0 ? 0 : 360f * progress / max, false, paint);
    }
}
