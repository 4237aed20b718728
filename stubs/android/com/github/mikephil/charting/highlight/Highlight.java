// A small stand-in for MPAndroidChart's Highlight: which entry a tap picked (its data set and
// its index in that set), its values, and where on the view it was drawn.
package com.github.mikephil.charting.highlight;

import com.github.mikephil.charting.components.YAxis;

public class Highlight {
    private final float mX;
    private final float mY;
    private final int mDataSetIndex;
    private final int mDataIndex;
    private final YAxis.AxisDependency mAxis;
    private float mDrawX;
    private float mDrawY;

    /**
     * @param dataIndex the entry's index within its data set
     */
    public Highlight(float x, float y, int dataSetIndex, int dataIndex, YAxis.AxisDependency axis) {
        mX = x;
        mY = y;
        mDataSetIndex = dataSetIndex;
        mDataIndex = dataIndex;
        mAxis = axis;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }

    public int getDataSetIndex() {
        return mDataSetIndex;
    }

    public int getDataIndex() {
        return mDataIndex;
    }

    public YAxis.AxisDependency getAxis() {
        return mAxis;
    }

    /**
     * A line chart has no stacked values: always -1.
     */
    public int getStackIndex() {
        return -1;
    }

    public boolean isStacked() {
        return getStackIndex() >= 0;
    }

    public void setDraw(float x, float y) {
        mDrawX = x;
        mDrawY = y;
    }

    public float getDrawX() {
        return mDrawX;
    }

    public float getDrawY() {
        return mDrawY;
    }
}
