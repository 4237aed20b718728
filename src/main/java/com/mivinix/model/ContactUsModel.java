/*
 * Holds one contact reason as the server sends it. Only id and reason have getters, so those are
 * what the screen can read back; role and the two timestamps are only set here.
 */
package com.mivinix.model;

/**
 * One contact reason offered on the contact screen.
 */
public class ContactUsModel {

    private String id;
    private String reason;
    private String role;
    private String created_at;
    private String updated_at;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }
}
