// A small stand-in for MPAndroidChart's AxisBase: the settings the x and y axes share. The chart
// reads them when it draws the axis (labels, grid lines, axis line) and scales the values.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;

/**
 * Stores the shared axis settings as plain fields; unlike MPAndroidChart, setters here only store
 * values.
 */
public abstract class AxisBase extends ComponentBase {
    protected boolean mDrawGridLines = true;
    protected float mGranularity = 1f;
    protected boolean mGranularityEnabled = false;
    protected int mLabelCount = 6;
    protected boolean mForceLabels = false;
    protected IAxisValueFormatter mAxisValueFormatter;
    protected float mAxisLineWidth = 1f;
    protected int mAxisLineColor = 0xFF888888;
    protected boolean mAxisLineDashed = false;
    protected boolean mCustomAxisMin = false;
    protected float mAxisMinimum = 0f;
    protected boolean mCenterAxisLabels = false;

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }

    public void setGranularity(float granularity) {
        // Unlike MPAndroidChart, setting a granularity does not also enable it.
        mGranularity = granularity;
    }

    public float getGranularity() {
        return mGranularity;
    }

    public void setGranularityEnabled(boolean enabled) {
        mGranularityEnabled = enabled;
    }

    public boolean isGranularityEnabled() {
        return mGranularityEnabled;
    }

    /**
     * Neither overload clamps the count to 2–25 as MPAndroidChart does.
     */
    public void setLabelCount(int count) {
        mLabelCount = count;
    }

    public void setLabelCount(int count, boolean force) {
        mLabelCount = count;
        mForceLabels = force;
    }

    public int getLabelCount() {
        return mLabelCount;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        mAxisValueFormatter = formatter;
    }

    /**
     * The formatter given, or one that prints the value with at most two decimals.
     */
    public IAxisValueFormatter getValueFormatter() {
        // Makes a new default on every call without keeping it; MPAndroidChart stores its default.
        if (mAxisValueFormatter == null) {
            return new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    return new DecimalFormat("#.##").format(value);
                }
            };
        }
        return mAxisValueFormatter;
    }

    public void setAxisLineWidth(float width) {
        mAxisLineWidth = width;
    }

    public float getAxisLineWidth() {
        return mAxisLineWidth;
    }

    public void setAxisLineColor(int color) {
        mAxisLineColor = color;
    }

    public int getAxisLineColor() {
        return mAxisLineColor;
    }

    public void disableAxisLineDashedLine() {
        mAxisLineDashed = false;
    }

    public void setAxisMinimum(float min) {
        mCustomAxisMin = true;
        mAxisMinimum = min;
    }

    public boolean isAxisMinCustom() {
        return mCustomAxisMin;
    }

    public float getAxisMinimum() {
        return mAxisMinimum;
    }

    public void setCenterAxisLabels(boolean enabled) {
        mCenterAxisLabels = enabled;
    }
}
