/*
 * Holds one notification of the driver's list exactly as the server sends it, every value a String
 * filled through a setter. Only message, created_at, notification_title and notification_text have
 * getters, so those are what a list can show. The other fields are set and kept here.
 */
package com.mivinix.model;

/**
 * One notification of the driver's list. Every field is kept as the text the server sent.
 */
public class NotificationModel {

    private String id;
    private String type;
    private String from_id;
    private String to_id;
    private String message;
    /**
     * The read state kept as text rather than a boolean, so any test of it must compare strings.
     */
    private String read_status;
    /**
     * Kept as one string; no structure inside it is parsed here.
     */
    private String notification_data;
    private String status;
    /**
     * The creation time as the server's text. getTimeAgo takes a Date, so a caller wanting a
     * relative label must parse this first.
     */
    private String created_at;
    private String updated_at;
    private String notification_title;
    private String notification_text;

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setFrom_id(String from_id) {
        this.from_id = from_id;
    }

    public void setTo_id(String to_id) {
        this.to_id = to_id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRead_status(String read_status) {
        this.read_status = read_status;
    }

    public void setNotification_data(String notification_data) {
        this.notification_data = notification_data;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public String getNotification_title() {
        return notification_title;
    }

    public void setNotification_title(String notification_title) {
        this.notification_title = notification_title;
    }

    public String getNotification_text() {
        return notification_text;
    }

    public void setNotification_text(String notification_text) {
        this.notification_text = notification_text;
    }
}
