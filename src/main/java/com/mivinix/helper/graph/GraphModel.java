/*
 * Holds one week of chart data as a mutable bean: a week label, its start and end, distance and
 * earnings totals as strings, and lists of Trips and Payout records for that week. Each field is
 * null until its setter runs. The getters return the stored list references themselves, so changes
 * made through a returned list also change this object.
 */
package com.mivinix.helper.graph;

import java.util.ArrayList;

public class GraphModel {
    private String week;
    private String week_start;
    private String week_end;
    private String kms_in_week;
    private String earnings_in_week;
    /**
     * Null until setTripsArrayOfWeek is called, so code that iterates it must set it first or
     * check for null.
     */
    private ArrayList<Trips> tripsArrayOfWeek;
    private ArrayList<Payout> payoutArrayOfWeek;

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getWeek_start() {
        return week_start;
    }

    public void setWeek_start(String week_start) {
        this.week_start = week_start;
    }

    public String getWeek_end() {
        return week_end;
    }

    public void setWeek_end(String week_end) {
        this.week_end = week_end;
    }

    public String getKms_in_week() {
        return kms_in_week;
    }

    public void setKms_in_week(String kms_in_week) {
        this.kms_in_week = kms_in_week;
    }

    public String getEarnings_in_week() {
        return earnings_in_week;
    }

    public void setEarnings_in_week(String earnings_in_week) {
        this.earnings_in_week = earnings_in_week;
    }

    public ArrayList<Trips> getTripsArrayOfWeek() {
        return tripsArrayOfWeek;
    }

    public void setTripsArrayOfWeek(ArrayList<Trips> tripsArrayOfWeek) {
        this.tripsArrayOfWeek = tripsArrayOfWeek;
    }

    public ArrayList<Payout> getPayoutArrayOfWeek() {
        return payoutArrayOfWeek;
    }

    public void setPayoutArrayOfWeek(ArrayList<Payout> payoutArrayOfWeek) {
        this.payoutArrayOfWeek = payoutArrayOfWeek;
    }
}
