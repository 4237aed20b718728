// A small stand-in for MPAndroidChart's Chart: the view that holds the data, the description,
// legend, x axis and marker, turns a tap into a highlighted entry for its
// OnChartValueSelectedListener, and draws the marker at the highlighted entry.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.MPPointF;

public abstract class Chart extends ViewGroup {
    protected LineData mData;
    protected Description mDescription = new Description();
    protected Legend mLegend = new Legend();
    protected XAxis mXAxis = new XAxis();
    protected MarkerView mMarker;
    protected boolean mDrawMarkers = true;
    protected boolean mTouchEnabled = true;
    /**
     * The highlighted entries; null when none is.
     */
    protected Highlight[] mIndicesToHighlight;
    protected OnChartValueSelectedListener mSelectionListener;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setData(LineData data) {
        mData = data;
        mIndicesToHighlight = null;
        invalidate();
    }

    public LineData getData() {
        return mData;
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mSelectionListener = listener;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setMarker(MarkerView marker) {
        mMarker = marker;
    }

    public MarkerView getMarker() {
        return mMarker;
    }

    public boolean isDrawMarkersEnabled() {
        return mDrawMarkers;
    }

    public boolean valuesToHighlight() {
        return mIndicesToHighlight != null && mIndicesToHighlight.length > 0
                && mIndicesToHighlight[0] != null;
    }

    /**
     * This stand-in does not animate: the chart is drawn in full at once.
     */
    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    /**
     * The entry nearest to the view point (x, y), or null when there is none.
     */
    protected abstract Highlight getHighlightByTouchPoint(float x, float y);

    /**
     * Where the entry of the given data set is drawn, in view pixels.
     */
    protected abstract MPPointF getPosition(Entry e, ILineDataSet set);

    /**
     * A tap (ACTION_UP) highlights the nearest entry and tells the listener.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            highlightValue(getHighlightByTouchPoint(event.getX(), event.getY()));
        }
        return true;
    }

    /**
     * Highlights h (none when h is null or names no entry) and tells the listener.
     */
    protected void highlightValue(Highlight h) {
        Entry e = getEntryForHighlight(h);
        if (e == null) {
            mIndicesToHighlight = null;
            if (mSelectionListener != null) {
                mSelectionListener.onNothingSelected();
            }
        } else {
            mIndicesToHighlight = new Highlight[]{h};
            if (mSelectionListener != null) {
                mSelectionListener.onValueSelected(e, h);
            }
        }
        invalidate();
    }

    protected Entry getEntryForHighlight(Highlight h) {
        if (h == null || mData == null || h.getDataSetIndex() < 0
                || h.getDataSetIndex() >= mData.getDataSetCount()) {
            return null;
        }
        ILineDataSet set = mData.getDataSetByIndex(h.getDataSetIndex());
        if (h.getDataIndex() < 0 || h.getDataIndex() >= set.getEntryCount()) {
            return null;
        }
        return set.getEntryForIndex(h.getDataIndex());
    }

    /**
     * Draws the marker at each highlighted entry, on top of the chart.
     */
    protected void drawMarkers(Canvas canvas) {
        if (mMarker == null || !isDrawMarkersEnabled() || !valuesToHighlight()) {
            return;
        }
        for (Highlight h : mIndicesToHighlight) {
            Entry e = getEntryForHighlight(h);
            if (e == null) {
                continue;
            }
            MPPointF pos = getPosition(e, mData.getDataSetByIndex(h.getDataSetIndex()));
            h.setDraw(pos.x, pos.y);
            mMarker.refreshContent(e, h);
            int saveCount = canvas.save();
            mMarker.draw(canvas, pos.x, pos.y);
            canvas.restoreToCount(saveCount);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }
}
