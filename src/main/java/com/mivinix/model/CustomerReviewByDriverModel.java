package com.mivinix.model;

/**
 * One review reason the driver can pick when rating the customer; selected marks the
 * chosen one.
 */
public class CustomerReviewByDriverModel {

    private String id;
    private String message;
    private boolean selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
