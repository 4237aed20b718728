/*
 * A plain holder for one delivery of a week's list, filled through setters and read through
 * getters. DeliveryParticularDayModel extends it unchanged for a single day's list, so any field
 * added here appears in both lists.
 */
package com.mivinix.model;

/**
 * One delivery of a week's list. Every field is kept as the text the server sent.
 */
public class DeliveryForWeekModel {

    private String id;
    private String date;
    /**
     * The status as the server's text, so any check on it must compare strings.
     */
    private String status;
    private String delivery_charge;
    private String order_id;
    /**
     * Text, not a number: a caller that shows or adds it must parse it first, and a null or
     * non-numeric value throws at that parse.
     */
    private String total_earning;
    private String cash_collected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setDelivery_charge(String delivery_charge) {
        this.delivery_charge = delivery_charge;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getTotal_earning() {
        return total_earning;
    }

    public void setTotal_earning(String total_earning) {
        this.total_earning = total_earning;
    }

    public void setCash_collected(String cash_collected) {
        this.cash_collected = cash_collected;
    }
}
