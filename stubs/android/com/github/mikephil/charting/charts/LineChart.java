// A small stand-in for MPAndroidChart's LineChart: draws each data set as a line in the set's
// colour, with a circle on each entry, scaled into the view against the set's left or right
// y axis; draws the axes' labels, grid lines and axis lines, then the marker.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.MPPointF;

/**
 * Draws no legend, no description and no value labels; the library's LineChart draws all three by
 * default.
 */
public class LineChart extends Chart {
    protected YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    /**
     * Only stored. The library hides value labels when more entries than this are visible, but
     * this stub never draws value labels.
     */
    protected int mMaxVisibleCount = 100;
    /**
     * These three flags are only stored: this stub has no pinch, scale or drag gestures, while the
     * library zooms and pans when they are on.
     */
    protected boolean mPinchZoomEnabled = false;
    protected boolean mScaleEnabled = true;
    protected boolean mDragEnabled = true;
    protected boolean mDrawGridBackground = false;

    private final float mDensity;
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mGridPaint = new Paint();
    /**
     * The area the values are scaled into, in view pixels; set by calculateOffsets().
     */
    private final RectF mContentRect = new RectF();
    private float mXMin, mXMax;
    private float mLeftMin, mLeftMax, mRightMin, mRightMax;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeJoin(Paint.Join.ROUND);
        mCirclePaint.setStyle(Paint.Style.FILL);
        mLabelPaint.setColor(Color.DKGRAY);
        mLabelPaint.setTextSize(10f * mDensity);
        mGridPaint.setStyle(Paint.Style.STROKE);
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public YAxis getAxis(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.LEFT ? mAxisLeft : mAxisRight;
    }

    public void setMaxVisibleValueCount(int count) {
        mMaxVisibleCount = count;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoomEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            return;
        }
        calculateOffsets();
        if (mDrawGridBackground) {
            mGridPaint.setStyle(Paint.Style.FILL);
            mGridPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(mContentRect, mGridPaint);
            mGridPaint.setStyle(Paint.Style.STROKE);
        }
        drawYAxis(canvas, mAxisLeft);
        drawYAxis(canvas, mAxisRight);
        drawXAxis(canvas);
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            drawDataSet(canvas, mData.getDataSetByIndex(i));
        }
        drawMarkers(canvas);
    }

    private void drawDataSet(Canvas canvas, ILineDataSet set) {
        if (set.getEntryCount() == 0) {
            return;
        }
        Path path = new Path();
        for (int j = 0; j < set.getEntryCount(); j++) {
            MPPointF p = getPosition(set.getEntryForIndex(j), set);
            if (j == 0) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        mLinePaint.setColor(set.getColor());
        mLinePaint.setStrokeWidth(set.getLineWidth() * mDensity);
        canvas.drawPath(path, mLinePaint);

        for (int j = 0; j < set.getEntryCount(); j++) {
            MPPointF p = getPosition(set.getEntryForIndex(j), set);
            mCirclePaint.setColor(set.getCircleColor());
            canvas.drawCircle(p.x, p.y, set.getCircleRadius() * mDensity, mCirclePaint);
            if (set.getCircleHoleRadius() > 0) {
                // The hole is always white here; the library uses the data set's hole colour.
                mCirclePaint.setColor(Color.WHITE);
                canvas.drawCircle(p.x, p.y, set.getCircleHoleRadius() * mDensity, mCirclePaint);
            }
        }
    }

    private void drawYAxis(Canvas canvas, YAxis axis) {
        if (!axis.isEnabled()) {
            return;
        }
        boolean left = axis.getAxisDependency() == YAxis.AxisDependency.LEFT;
        float gap = 4f * mDensity;
        mGridPaint.setStrokeWidth(1f);
        mGridPaint.setColor(Color.LTGRAY);
        mLabelPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float[] values = yLabelValues(axis);
        for (float value : values) {
            float y = yToPixel(value, axis);
            if (axis.isDrawGridLinesEnabled()) {
                canvas.drawLine(mContentRect.left, y, mContentRect.right, y, mGridPaint);
            }
            String label = labelOf(axis, value);
            float textX = left ? mContentRect.left - gap : mContentRect.right + gap;
            canvas.drawText(label, textX, y + mLabelPaint.getTextSize() / 3f, mLabelPaint);
        }
        if (axis.getAxisLineWidth() > 0) {
            mGridPaint.setStrokeWidth(axis.getAxisLineWidth() * mDensity);
            mGridPaint.setColor(axis.getAxisLineColor());
            float x = left ? mContentRect.left : mContentRect.right;
            canvas.drawLine(x, mContentRect.top, x, mContentRect.bottom, mGridPaint);
        }
    }

    private void drawXAxis(Canvas canvas) {
        if (!mXAxis.isEnabled()) {
            return;
        }
        mGridPaint.setStrokeWidth(1f);
        mGridPaint.setColor(Color.LTGRAY);
        mLabelPaint.setTextAlign(Paint.Align.CENTER);
        // X labels always sit below the content, while the library's XAxis defaults to the top
        // position.
        float textY = mContentRect.bottom + 4f * mDensity + mLabelPaint.getTextSize();
        for (float value : xLabelValues()) {
            float x = xToPixel(value);
            if (mXAxis.isDrawGridLinesEnabled()) {
                canvas.drawLine(x, mContentRect.top, x, mContentRect.bottom, mGridPaint);
            }
            String label = labelOf(mXAxis, value);
            if (mXAxis.isAvoidFirstLastClippingEnabled()) {
                float half = mLabelPaint.measureText(label) / 2f;
                x = Math.max(half, Math.min(getWidth() - half, x));
            }
            canvas.drawText(label, x, textY, mLabelPaint);
        }
        if (mXAxis.getAxisLineWidth() > 0) {
            mGridPaint.setStrokeWidth(mXAxis.getAxisLineWidth() * mDensity);
            mGridPaint.setColor(mXAxis.getAxisLineColor());
            canvas.drawLine(mContentRect.left, mContentRect.bottom, mContentRect.right,
                    mContentRect.bottom, mGridPaint);
        }
    }

    /**
     * The entry nearest to (x, y) in pixels, over all data sets.
     */
    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        if (mData == null) {
            return null;
        }
        calculateOffsets();
        Highlight nearest = null;
        double nearestDistance = Double.MAX_VALUE;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            ILineDataSet set = mData.getDataSetByIndex(i);
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                MPPointF p = getPosition(e, set);
                double distance = Math.hypot(p.x - x, p.y - y);
                // Takes the nearest entry by straight-line distance with no limit. The library
                // picks by x value first and ignores taps beyond its maximum highlight distance.
                if (distance < nearestDistance) {
                    nearestDistance = distance;
                    nearest = new Highlight(e.getX(), e.getY(), i, j, set.getAxisDependency());
                    nearest.setDraw(p.x, p.y);
                }
            }
        }
        return nearest;
    }

    @Override
    protected MPPointF getPosition(Entry e, ILineDataSet set) {
        return new MPPointF(xToPixel(e.getX()), yToPixel(e.getY(), getAxis(set.getAxisDependency())));
    }

    private float xToPixel(float x) {
        return mContentRect.left + (x - mXMin) / (mXMax - mXMin) * mContentRect.width();
    }

    private float yToPixel(float y, YAxis axis) {
        boolean left = axis.getAxisDependency() == YAxis.AxisDependency.LEFT;
        float min = left ? mLeftMin : mRightMin;
        float max = left ? mLeftMax : mRightMax;
        float fraction = (y - min) / (max - min);
        if (axis.isInverted()) {
            fraction = 1f - fraction;
        }
        return mContentRect.bottom - fraction * mContentRect.height();
    }

    /**
     * Works out the value ranges (x over all sets; y for each axis over the sets depending on
     * it) and the content rectangle, leaving room for the axis labels and the circles.
     */
    private void calculateOffsets() {
        mXMin = Float.MAX_VALUE;
        mXMax = -Float.MAX_VALUE;
        float[] left = {Float.MAX_VALUE, -Float.MAX_VALUE};
        float[] right = {Float.MAX_VALUE, -Float.MAX_VALUE};
        float maxRadius = 0f;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            ILineDataSet set = mData.getDataSetByIndex(i);
            float[] range = set.getAxisDependency() == YAxis.AxisDependency.LEFT ? left : right;
            maxRadius = Math.max(maxRadius, set.getCircleRadius() * mDensity);
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                mXMin = Math.min(mXMin, e.getX());
                mXMax = Math.max(mXMax, e.getX());
                range[0] = Math.min(range[0], e.getY());
                range[1] = Math.max(range[1], e.getY());
            }
        }
        if (mXMin > mXMax) {
            mXMin = 0f;
            mXMax = 1f;
        } else if (mXMin == mXMax) {
            mXMax = mXMin + 1f;
        }
        float[] leftRange = axisRange(mAxisLeft, left);
        mLeftMin = leftRange[0];
        mLeftMax = leftRange[1];
        float[] rightRange = axisRange(mAxisRight, right);
        mRightMin = rightRange[0];
        mRightMax = rightRange[1];

        float gap = Math.max(8f * mDensity, maxRadius + 2f * mDensity);
        float leftOffset = gap + maxLabelWidth(mAxisLeft);
        float rightOffset = gap + maxLabelWidth(mAxisRight);
        float bottomOffset = gap + (mXAxis.isEnabled() ? mLabelPaint.getTextSize() + 4f * mDensity : 0f);
        mContentRect.set(getPaddingLeft() + leftOffset, getPaddingTop() + gap,
                getWidth() - getPaddingRight() - rightOffset,
                getHeight() - getPaddingBottom() - bottomOffset);
    }

    /**
     * The axis's range: from its set minimum (or the data's), up to the data's maximum rounded
     * up so that the labels fall on round steps.
     */
    private float[] axisRange(YAxis axis, float[] data) {
        float min = data[0] > data[1] ? 0f : data[0];
        float max = data[0] > data[1] ? 1f : data[1];
        if (axis.isAxisMinCustom()) {
            min = axis.getAxisMinimum();
        }
        if (max <= min) {
            max = min + 1f;
        }
        // No top or bottom spacing is added and the maximum is rounded up to a round step. The
        // library pads each axis by a percentage of the range instead.
        int steps = Math.max(1, axis.getLabelCount() - 1);
        float step = niceStep((max - min) / steps);
        return new float[]{min, min + step * steps};
    }

    /**
     * The smallest of 1, 2, 5 or 10 times a power of ten that is not below raw.
     */
    private static float niceStep(float raw) {
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        for (double m : new double[]{1, 2, 5, 10}) {
            if (m * magnitude >= raw) {
                return (float) (m * magnitude);
            }
        }
        return raw;
    }

    private float[] yLabelValues(YAxis axis) {
        boolean left = axis.getAxisDependency() == YAxis.AxisDependency.LEFT;
        float min = left ? mLeftMin : mRightMin;
        float max = left ? mLeftMax : mRightMax;
        int count = Math.max(2, axis.getLabelCount());
        float[] values = new float[count];
        for (int i = 0; i < count; i++) {
            values[i] = min + i * (max - min) / (count - 1);
        }
        return values;
    }

    private float[] xLabelValues() {
        int count = Math.max(2, mXAxis.getLabelCount());
        float step = (mXMax - mXMin) / (count - 1);
        if (mXAxis.isGranularityEnabled()) {
            step = Math.max(step, mXAxis.getGranularity());
        }
        int n = (int) Math.floor((mXMax - mXMin) / step + 1e-4) + 1;
        float[] values = new float[n];
        for (int i = 0; i < n; i++) {
            values[i] = mXMin + i * step;
        }
        return values;
    }

    private float maxLabelWidth(YAxis axis) {
        if (!axis.isEnabled()) {
            return 0f;
        }
        float width = 0f;
        for (float value : yLabelValues(axis)) {
            width = Math.max(width, mLabelPaint.measureText(labelOf(axis, value)));
        }
        return width + 4f * mDensity;
    }

    private static String labelOf(AxisBase axis, float value) {
        return axis.getValueFormatter().getFormattedValue(value, axis);
    }
}
