// A small stand-in for MPAndroidChart's Description: the chart's description text, which this
// stand-in never draws; only enabling it is kept.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
