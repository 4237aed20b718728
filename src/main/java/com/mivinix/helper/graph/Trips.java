package com.mivinix.helper.graph;

/**
 * One day of a week's trips: the trip count as the server sends it (a number in a String) and
 * the day's date.
 */
public class Trips {
    private String trip;
    private String date;

    public String getTrip() {
        return trip;
    }

    public void setTrip(String trip) {
        this.trip = trip;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
