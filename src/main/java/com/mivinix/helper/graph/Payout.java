package com.mivinix.helper.graph;

/**
 * One day of a week's payout: the amount as the server sends it (a number in a String) and the
 * day's date.
 */
public class Payout {
    private String payout;
    private String date;

    public String getPayout() {
        return payout;
    }

    public void setPayout(String payout) {
        this.payout = payout;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
