package com.mivinix.helper.graph;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * Labels the x axis of a week's chart: x = 0 to 6 are the days of the week, from the first day of
 * the week of the device's locale, as short day names (for example "Sun" to "Sat").
 */
public class DayAxisValueFormatter implements IAxisValueFormatter {
    /**
     * Takes the chart whose x axis it labels; the day names need nothing from it.
     */
    public DayAxisValueFormatter(LineChart chart) {
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        String[] shortWeekdays = new DateFormatSymbols().getShortWeekdays();
        int firstDay = Calendar.getInstance().getFirstDayOfWeek();
        int day = Math.round(value);
        // Calendar's days run from SUNDAY (1) to SATURDAY (7).
        int calendarDay = ((firstDay - 1 + day) % 7 + 7) % 7 + 1;
        return shortWeekdays[calendarDay];
    }
}
