/*
 * Carries one delivery record as a Serializable bean of string fields. The fields cover the pickup
 * and drop-off locations, the package, payment, charges, status and timestamps, the mover,
 * cancellation details and earnings. It does no parsing or checking: every value, including
 * coordinates, prices and flags, is kept as text and is null until set, so callers must convert
 * and null-check values themselves.
 */
package com.mivinix.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding, removing
 * or retyping a field makes earlier serialized instances fail to deserialize.
 */
public class DeliveryHistoryItem implements Serializable {

    /**
     * Identifier of this record, separate from order_id further down; neither is checked for
     * format.
     */
    private String id;
    /**
     * The user and mover are held only as raw id strings. The mover's name, image, contact number
     * and position are copied into their own fields further down.
     */
    private String user_id;
    private String mover_id;
    /**
     * The pick_up_* group describes the start point: a free-text address, latitude and longitude
     * as strings that must be parsed before numeric use, and a city and country.
     */
    private String pick_up_address;
    private String pick_up_lat;
    private String pick_up_long;
    private String pick_up_city;
    private String pick_up_country;
    /**
     * The drop_up_* group mirrors the pick_up_* group for the end point, with the same five fields
     * and the same string types.
     */
    private String drop_up_address;
    private String drop_up_lat;
    private String drop_up_long;
    private String drop_up_city;
    private String drop_up_country;
    /**
     * The package fields hold type, description, price and image exactly as set. package_price is
     * text, so arithmetic on it needs parsing and a fallback for null or blank values.
     */
    private String package_type;
    /**
     * driver_purchase is text like the rest, and nothing here ties it to package_price or
     * payment_type.
     */
    private String driver_purchase;
    private String package_name_description;
    private String person_in_charge;
    private String contact_number;
    private String package_price;
    private String payment_type;
    private String device_type;
    /**
     * status is a free string with no allowed set enforced here, so a comparison against it must
     * match the exact text the data source uses.
     */
    private String status;
    /**
     * created_at, updated_at and time are unparsed strings, and this class neither assumes nor
     * checks a date format.
     */
    private String created_at;
    private String updated_at;
    private String time;
    /**
     * service_charge, delivery_charge, distance and the earnings fields further down are all
     * strings. A total across many items needs each value parsed, and a null from an unset field
     * fails such parsing.
     */
    private String service_charge;
    private String delivery_charge;
    private String distance;
    /**
     * is_shop_nearby is a flag stored as text rather than a boolean, so callers compare its string
     * value.
     */
    private String is_shop_nearby;
    /**
     * order_id and shop_tiltle are used with their exact spelling. Renaming either changes the
     * accessor names and the serialized form.
     */
    private String order_id;
    private String shop_tiltle;
    private String package_image;
    private String mover_name;
    private String mover_image;
    /**
     * cancelled_by and cancel_reason stay null unless set, and they carry no link to the value of
     * status.
     */
    private String cancelled_by;
    private String cancel_reason;
    private String mover_contact_no;
    /**
     * mover_lat and mover_long hold the mover's position as strings, like the pickup and drop-off
     * coordinates.
     */
    private String mover_lat;
    private String mover_long;
    /**
     * cash_collected and total_earning are the two fields that toString leaves out, so they never
     * appear in its output.
     */
    private String cash_collected;
    private String total_earning;


    /**
     * Accessors come in get/set pairs that only read or replace one field. None trims, validates
     * or defaults a value, so a setter given null stores null.
     */
    public String getTotal_earning() {
        return total_earning;
    }

    public void setTotal_earning(String total_earning) {
        this.total_earning = total_earning;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getMover_id() {
        return mover_id;
    }

    public void setMover_id(String mover_id) {
        this.mover_id = mover_id;
    }

    public String getPick_up_address() {
        return pick_up_address;
    }

    public void setPick_up_address(String pick_up_address) {
        this.pick_up_address = pick_up_address;
    }

    public String getPick_up_lat() {
        return pick_up_lat;
    }

    public void setPick_up_lat(String pick_up_lat) {
        this.pick_up_lat = pick_up_lat;
    }

    public String getPick_up_long() {
        return pick_up_long;
    }

    public void setPick_up_long(String pick_up_long) {
        this.pick_up_long = pick_up_long;
    }

    public String getPick_up_city() {
        return pick_up_city;
    }

    public void setPick_up_city(String pick_up_city) {
        this.pick_up_city = pick_up_city;
    }

    public String getPick_up_country() {
        return pick_up_country;
    }

    public void setPick_up_country(String pick_up_country) {
        this.pick_up_country = pick_up_country;
    }

    public String getDrop_up_address() {
        return drop_up_address;
    }

    public void setDrop_up_address(String drop_up_address) {
        this.drop_up_address = drop_up_address;
    }

    public String getDrop_up_lat() {
        return drop_up_lat;
    }

    public void setDrop_up_lat(String drop_up_lat) {
        this.drop_up_lat = drop_up_lat;
    }

    public String getDrop_up_long() {
        return drop_up_long;
    }

    public void setDrop_up_long(String drop_up_long) {
        this.drop_up_long = drop_up_long;
    }

    public String getDrop_up_city() {
        return drop_up_city;
    }

    public void setDrop_up_city(String drop_up_city) {
        this.drop_up_city = drop_up_city;
    }

    public String getDrop_up_country() {
        return drop_up_country;
    }

    public void setDrop_up_country(String drop_up_country) {
        this.drop_up_country = drop_up_country;
    }

    public String getPackage_type() {
        return package_type;
    }

    public void setPackage_type(String package_type) {
        this.package_type = package_type;
    }

    public String getDriver_purchase() {
        return driver_purchase;
    }

    public void setDriver_purchase(String driver_purchase) {
        this.driver_purchase = driver_purchase;
    }

    public String getPackage_name_description() {
        return package_name_description;
    }

    public void setPackage_name_description(String package_name_description) {
        this.package_name_description = package_name_description;
    }

    public String getPerson_in_charge() {
        return person_in_charge;
    }

    public void setPerson_in_charge(String person_in_charge) {
        this.person_in_charge = person_in_charge;
    }

    public String getContact_number() {
        return contact_number;
    }

    public void setContact_number(String contact_number) {
        this.contact_number = contact_number;
    }

    public String getPackage_price() {
        return package_price;
    }

    public void setPackage_price(String package_price) {
        this.package_price = package_price;
    }

    public String getPayment_type() {
        return payment_type;
    }

    public void setPayment_type(String payment_type) {
        this.payment_type = payment_type;
    }

    public String getDevice_type() {
        return device_type;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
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

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getService_charge() {
        return service_charge;
    }

    public void setService_charge(String service_charge) {
        this.service_charge = service_charge;
    }

    public String getDelivery_charge() {
        return delivery_charge;
    }

    public void setDelivery_charge(String delivery_charge) {
        this.delivery_charge = delivery_charge;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getIs_shop_nearby() {
        return is_shop_nearby;
    }

    public void setIs_shop_nearby(String is_shop_nearby) {
        this.is_shop_nearby = is_shop_nearby;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getShop_tiltle() {
        return shop_tiltle;
    }

    public void setShop_tiltle(String shop_tiltle) {
        this.shop_tiltle = shop_tiltle;
    }

    public String getPackage_image() {
        return package_image;
    }

    public void setPackage_image(String package_image) {
        this.package_image = package_image;
    }

    public String getMover_name() {
        return mover_name;
    }

    public void setMover_name(String mover_name) {
        this.mover_name = mover_name;
    }

    public String getMover_image() {
        return mover_image;
    }

    public void setMover_image(String mover_image) {
        this.mover_image = mover_image;
    }

    public String getCancelled_by() {
        return cancelled_by;
    }

    public void setCancelled_by(String cancelled_by) {
        this.cancelled_by = cancelled_by;
    }

    public String getCancel_reason() {
        return cancel_reason;
    }

    public void setCancel_reason(String cancel_reason) {
        this.cancel_reason = cancel_reason;
    }

    public String getMover_contact_no() {
        return mover_contact_no;
    }

    public void setMover_contact_no(String mover_contact_no) {
        this.mover_contact_no = mover_contact_no;
    }

    public String getMover_lat() {
        return mover_lat;
    }

    public void setMover_lat(String mover_lat) {
        this.mover_lat = mover_lat;
    }

    public String getCash_collected() {
        return cash_collected;
    }

    public void setCash_collected(String cash_collected) {
        this.cash_collected = cash_collected;
    }

    /**
     * Builds a single-line dump of each field in declaration order up to mover_long, with each
     * value in quotes, so a null field prints as 'null' inside the quotes. cash_collected and
     * total_earning are not included.
     */
    @Override
    public String toString() {
        return "DeliveryHistoryItem{" +
                "id='" + id + '\'' +
                ", user_id='" + user_id + '\'' +
                ", mover_id='" + mover_id + '\'' +
                ", pick_up_address='" + pick_up_address + '\'' +
                ", pick_up_lat='" + pick_up_lat + '\'' +
                ", pick_up_long='" + pick_up_long + '\'' +
                ", pick_up_city='" + pick_up_city + '\'' +
                ", pick_up_country='" + pick_up_country + '\'' +
                ", drop_up_address='" + drop_up_address + '\'' +
                ", drop_up_lat='" + drop_up_lat + '\'' +
                ", drop_up_long='" + drop_up_long + '\'' +
                ", drop_up_city='" + drop_up_city + '\'' +
                ", drop_up_country='" + drop_up_country + '\'' +
                ", package_type='" + package_type + '\'' +
                ", driver_purchase='" + driver_purchase + '\'' +
                ", package_name_description='" + package_name_description + '\'' +
                ", person_in_charge='" + person_in_charge + '\'' +
                ", contact_number='" + contact_number + '\'' +
                ", package_price='" + package_price + '\'' +
                ", payment_type='" + payment_type + '\'' +
                ", device_type='" + device_type + '\'' +
                ", status='" + status + '\'' +
                ", created_at='" + created_at + '\'' +
                ", updated_at='" + updated_at + '\'' +
                ", time='" + time + '\'' +
                ", service_charge='" + service_charge + '\'' +
                ", delivery_charge='" + delivery_charge + '\'' +
                ", distance='" + distance + '\'' +
                ", is_shop_nearby='" + is_shop_nearby + '\'' +
                ", order_id='" + order_id + '\'' +
                ", shop_tiltle='" + shop_tiltle + '\'' +
                ", package_image='" + package_image + '\'' +
                ", mover_name='" + mover_name + '\'' +
                ", mover_image='" + mover_image + '\'' +
                ", cancelled_by='" + cancelled_by + '\'' +
                ", cancel_reason='" + cancel_reason + '\'' +
                ", mover_contact_no='" + mover_contact_no + '\'' +
                ", mover_lat='" + mover_lat + '\'' +
                ", mover_long='" + mover_long + '\'' +
                '}';
    }

    /**
     * Placed after toString but paired with mover_long like the other accessors; its place in the
     * file has no effect.
     */
    public String getMover_long() {
        return mover_long;
    }

    public void setMover_long(String mover_long) {
        this.mover_long = mover_long;
    }
}
