// A small stand-in for MPAndroidChart's Legend: its settings are stored; this stand-in draws no
// legend.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    public enum LegendForm {
        NONE
    }

    private LegendForm mForm;

    public void setForm(LegendForm form) {
        mForm = form;
    }

    public LegendForm getForm() {
        return mForm;
    }
}
