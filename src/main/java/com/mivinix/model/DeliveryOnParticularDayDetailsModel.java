/*
 * Groups one day's delivery summary figures as a Serializable bean: charges, fees, discounts,
 * estimated payout, cash and bank amounts, counts of completed and cancelled deliveries, distance
 * and hours online. Each value is a string that stays null until its setter runs. No field is
 * computed from another, so the estimated payout is stored as given rather than derived from the
 * charges, fees and discounts.
 */
package com.mivinix.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so changing the field list changes the derived one and prevents
 * reading copies serialized before the change.
 */
public class DeliveryOnParticularDayDetailsModel implements Serializable {
    private String delivery_charges;
    private String amrek_fees;
    private String discounts_today;
    private String estimated_payout_today;
    private String cash_collected_today;
    private String bank_deposits_today;
    /**
     * The completed and cancelled delivery counts are strings too. Summing them needs
     * Integer.parseInt on each, which throws for null or non-numeric text.
     */
    private String completed_delivery_today;
    private String driver_cancel_delivery_today;
    private String customer_cancel_delivery_today;
    /**
     * total_km and hours_online_today have no unit handling, and the text is returned exactly as
     * set.
     */
    private String total_km;
    private String hours_online_today;

    /**
     * Getters and setters only read and overwrite. toString is not overridden, so logging an
     * instance prints the default class name and hash.
     */
    public String getDelivery_charges() {
        return delivery_charges;
    }

    public void setDelivery_charges(String delivery_charges) {
        this.delivery_charges = delivery_charges;
    }

    public String getAmrek_fees() {
        return amrek_fees;
    }

    public void setAmrek_fees(String amrek_fees) {
        this.amrek_fees = amrek_fees;
    }

    public String getDiscounts_today() {
        return discounts_today;
    }

    public void setDiscounts_today(String discounts_today) {
        this.discounts_today = discounts_today;
    }

    public String getEstimated_payout_today() {
        return estimated_payout_today;
    }

    public void setEstimated_payout_today(String estimated_payout_today) {
        this.estimated_payout_today = estimated_payout_today;
    }

    public String getCash_collected_today() {
        return cash_collected_today;
    }

    public void setCash_collected_today(String cash_collected_today) {
        this.cash_collected_today = cash_collected_today;
    }

    public String getBank_deposits_today() {
        return bank_deposits_today;
    }

    public void setBank_deposits_today(String bank_deposits_today) {
        this.bank_deposits_today = bank_deposits_today;
    }

    public String getCompleted_delivery_today() {
        return completed_delivery_today;
    }

    public void setCompleted_delivery_today(String completed_delivery_today) {
        this.completed_delivery_today = completed_delivery_today;
    }

    public String getDriver_cancel_delivery_today() {
        return driver_cancel_delivery_today;
    }

    public void setDriver_cancel_delivery_today(String driver_cancel_delivery_today) {
        this.driver_cancel_delivery_today = driver_cancel_delivery_today;
    }

    public String getCustomer_cancel_delivery_today() {
        return customer_cancel_delivery_today;
    }

    public void setCustomer_cancel_delivery_today(String customer_cancel_delivery_today) {
        this.customer_cancel_delivery_today = customer_cancel_delivery_today;
    }

    public String getTotal_km() {
        return total_km;
    }

    public void setTotal_km(String total_km) {
        this.total_km = total_km;
    }

    public String getHours_online_today() {
        return hours_online_today;
    }

    public void setHours_online_today(String hours_online_today) {
        this.hours_online_today = hours_online_today;
    }
}
