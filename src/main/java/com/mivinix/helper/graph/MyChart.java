/*
 * Extends the MPAndroidChart line chart so that, while a ChartInfoMarkerView marker is showing,
 * touches that land inside that marker go to the marker instead of the chart.
 */
package com.mivinix.helper.graph;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.mivinix.activity.user.MyEarningsNew;
import com.github.mikephil.charting.charts.LineChart;

public class MyChart extends LineChart {
    public MyChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * True only when a marker is set, marker drawing is enabled and the chart has highlighted
     * values, which is when the base class draws the marker.
     */
    private boolean isShowingMarker() {
        return mMarker != null && isDrawMarkersEnabled() && valuesToHighlight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // For supporting events in the MarkerView
        if (isShowingMarker() && getMarker() instanceof MyEarningsNew.ChartInfoMarkerView) {

            MyEarningsNew.ChartInfoMarkerView marker = (MyEarningsNew.ChartInfoMarkerView) getMarker();
            Rect bounds = new Rect(
                    (int) marker.drawingPosX,
                    (int) marker.drawingPosY,
                    (int) marker.drawingPosX + marker.getWidth(),
                    (int) marker.drawingPosY + marker.getHeight()
            );
            // Coordinates are truncated to int. A hit returns true, so the chart neither pans nor
            // changes its highlight for this touch.
            if (bounds.contains((int) event.getX(), (int) event.getY())) {
                marker.onTouchEvent(event);
                return true;
            }
        }

        // For supporting events anywhere on the chart
        return super.onTouchEvent(event);
    }
}
