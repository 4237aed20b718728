/*
 * Holds one FAQ entry, filled through setters. category and detail are the only fields with
 * getters, so the screen can read back just the question and its answer; id and the timestamps are
 * only set.
 */
package com.mivinix.model;

/**
 * One entry of the FAQ: category is the question, detail its answer.
 */
public class FAQItem {

    private String id;
    private String category;
    private String detail;
    private String created_at;
    private String updated_at;

    public void setId(String id) {
        this.id = id;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }
}
