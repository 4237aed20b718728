// A small stand-in for MPAndroidChart's ILineDataSet: what the line chart reads from a data set
// to draw it and to find the entry nearest a tap.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;

public interface ILineDataSet {
    int getEntryCount();

    Entry getEntryForIndex(int index);

    int getColor();

    float getLineWidth();

    int getCircleColor();

    float getCircleRadius();

    float getCircleHoleRadius();

    YAxis.AxisDependency getAxisDependency();
}
