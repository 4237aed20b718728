// A small stand-in for MPAndroidChart's ComponentBase: what the chart's parts (axes, legend,
// description) share, here only whether the part is enabled.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
    protected boolean mEnabled = true;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }
}
