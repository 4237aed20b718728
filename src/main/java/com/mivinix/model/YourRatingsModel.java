/*
 * Holds one review the driver received, filled field by field through setters. Getters exist for
 * feedback, rating, status, created_at, user_name and review, which is what a ratings list can
 * show. The ids, updated_at and user_image are only set.
 */
package com.mivinix.model;

/**
 * One review the driver received. Every field is kept as the text the server sent; rating is
 * a number as text, e.g. "4.0".
 */
public class YourRatingsModel {

    private String id;
    private String from_user_id;
    private String to_user_id;
    private String review_id;
    private String feedback;
    /**
     * A caller needing the number must parse it: Float.parseFloat("4.0") gives 4.0f. A null or
     * non-numeric value throws at that parse.
     */
    private String rating;
    private String status;
    /**
     * The time as text; turning it into a Date is left to the caller.
     */
    private String created_at;
    private String updated_at;
    private String user_name;
    /**
     * Only a setter exists, so the image link is kept but cannot be read back from this class.
     */
    private String user_image;
    private String review;

    public void setId(String id) {
        this.id = id;
    }

    public void setFrom_user_id(String from_user_id) {
        this.from_user_id = from_user_id;
    }

    public void setTo_user_id(String to_user_id) {
        this.to_user_id = to_user_id;
    }

    public void setReview_id(String review_id) {
        this.review_id = review_id;
    }

    public String getFeedback() {
        return feedback;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getStatus() {
        return status;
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

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setUser_image(String user_image) {
        this.user_image = user_image;
    }

    public String getReview() {
        return review;
    }

    public void setReview(String review) {
        this.review = review;
    }
}
