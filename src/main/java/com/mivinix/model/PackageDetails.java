/*
 * Carries the details of one package request as a Serializable bean. It covers the pickup and
 * drop-off addresses and coordinates, the package type, description and price, the payment type,
 * the sender and driver ids, the person in charge, a notification type, the charges and a timer
 * value. Every field is a string that stays null until set, and no setter checks or converts its
 * input. toString reports only part of this state.
 */
package com.mivinix.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so adding or changing a field changes the derived one, and
 * copies serialized before the change can no longer be read.
 */
public class PackageDetails implements Serializable {
    /**
     * Coordinates such as dropOffLatitude and dropOffLongitude are strings, so code that places
     * them on a map must parse them and handle null or blank values itself.
     */
    private String dropOffAddress;
    private String packageTypeBySize;
    private String dropOffLongitude;
    /**
     * personInCharge and contactNumberOfPersonInCharge form a pair, and the number is neither
     * checked nor formatted.
     */
    private String personInCharge;
    private String sentFromDeviceType;
    /**
     * profileImage holds whatever string is set, with no check that it is a URL, a path or encoded
     * data.
     */
    private String profileImage;
    /**
     * sentFromUserID and sentToDriverID are plain ids, with no check that either is present.
     */
    private String sentFromUserID;
    private String paymentType;
    private String contactNumberOfPersonInCharge;
    /**
     * notificationType and comingFrom are free strings, and nothing here limits them to a fixed
     * set. Callers that branch on them must match the exact text.
     */
    private String notificationType;
    private String driverPurchase;
    private String sentToDriverID;
    private String packageSentByUserName;
    private String dropOffLatitude;
    private String messageBySender;
    /**
     * orderID is text only. Two instances with the same orderID are not equal, because equals is
     * not overridden.
     */
    private String orderID;
    private String packageDescription;
    private String pickUpLongitude;
    private String pickUpLatitude;
    private String pickUpAddress;
    /**
     * customerRating is kept as text, so it needs parsing before any numeric use.
     */
    private String customerRating;
    /**
     * timerTimeFromAdmin is stored unparsed, with no unit or format enforced, so code that needs a
     * number must parse it.
     */
    private String timerTimeFromAdmin;
    /**
     * packagePrice, deliveryCharge and serviceCharge are separate strings. No total is computed
     * here, so any sum must parse each one.
     */
    private String packagePrice;
    private String deliveryCharge;
    private String serviceCharge;
    private String comingFrom;

    /**
     * The charge, comingFrom and price accessors sit above the rest but work the same way: a plain
     * read or overwrite with no defaulting.
     */
    public String getServiceCharge() {
        return serviceCharge;
    }

    public void setServiceCharge(String serviceCharge) {
        this.serviceCharge = serviceCharge;
    }

    public String getDeliveryCharge() {
        return deliveryCharge;
    }

    public void setDeliveryCharge(String deliveryCharge) {
        this.deliveryCharge = deliveryCharge;
    }

    public String getComingFrom() {
        return comingFrom;
    }

    public void setComingFrom(String comingFrom) {
        this.comingFrom = comingFrom;
    }

    public String getPackagePrice() {
        return packagePrice;
    }

    public void setPackagePrice(String packagePrice) {
        this.packagePrice = packagePrice;
    }

    public String getDropOffAddress() {
        return dropOffAddress;
    }

    public void setDropOffAddress(String dropOffAddress) {
        this.dropOffAddress = dropOffAddress;
    }

    public String getPackageTypeBySize() {
        return packageTypeBySize;
    }

    public void setPackageTypeBySize(String packageTypeBySize) {
        this.packageTypeBySize = packageTypeBySize;
    }

    public String getDropOffLongitude() {
        return dropOffLongitude;
    }

    public void setDropOffLongitude(String dropOffLongitude) {
        this.dropOffLongitude = dropOffLongitude;
    }

    public String getPersonInCharge() {
        return personInCharge;
    }

    public void setPersonInCharge(String personInCharge) {
        this.personInCharge = personInCharge;
    }

    public String getSentFromDeviceType() {
        return sentFromDeviceType;
    }

    public void setSentFromDeviceType(String sentFromDeviceType) {
        this.sentFromDeviceType = sentFromDeviceType;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public String getSentFromUserID() {
        return sentFromUserID;
    }

    public void setSentFromUserID(String sentFromUserID) {
        this.sentFromUserID = sentFromUserID;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getContactNumberOfPersonInCharge() {
        return contactNumberOfPersonInCharge;
    }

    public void setContactNumberOfPersonInCharge(String contactNumberOfPersonInCharge) {
        this.contactNumberOfPersonInCharge = contactNumberOfPersonInCharge;
    }

    public String getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(String notificationType) {
        this.notificationType = notificationType;
    }

    public String getDriverPurchase() {
        return driverPurchase;
    }

    public void setDriverPurchase(String driverPurchase) {
        this.driverPurchase = driverPurchase;
    }

    public String getSentToDriverID() {
        return sentToDriverID;
    }

    public void setSentToDriverID(String sentToDriverID) {
        this.sentToDriverID = sentToDriverID;
    }

    public String getPackageSentByUserName() {
        return packageSentByUserName;
    }

    public void setPackageSentByUserName(String packageSentByUserName) {
        this.packageSentByUserName = packageSentByUserName;
    }

    public String getDropOffLatitude() {
        return dropOffLatitude;
    }

    public void setDropOffLatitude(String dropOffLatitude) {
        this.dropOffLatitude = dropOffLatitude;
    }

    public String getMessageBySender() {
        return messageBySender;
    }

    public void setMessageBySender(String messageBySender) {
        this.messageBySender = messageBySender;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getPackageDescription() {
        return packageDescription;
    }

    public void setPackageDescription(String packageDescription) {
        this.packageDescription = packageDescription;
    }

    public String getPickUpLongitude() {
        return pickUpLongitude;
    }

    public void setPickUpLongitude(String pickUpLongitude) {
        this.pickUpLongitude = pickUpLongitude;
    }

    public String getPickUpLatitude() {
        return pickUpLatitude;
    }

    public void setPickUpLatitude(String pickUpLatitude) {
        this.pickUpLatitude = pickUpLatitude;
    }

    public String getPickUpAddress() {
        return pickUpAddress;
    }

    public void setPickUpAddress(String pickUpAddress) {
        this.pickUpAddress = pickUpAddress;
    }

    public String getCustomerRating() {
        return customerRating;
    }

    public void setCustomerRating(String customerRating) {
        this.customerRating = customerRating;
    }

    public String getTimerTimeFromAdmin() {
        return timerTimeFromAdmin;
    }

    public void setTimerTimeFromAdmin(String timerTimeFromAdmin) {
        this.timerTimeFromAdmin = timerTimeFromAdmin;
    }

    /**
     * Lists the first twenty fields in declaration order, from dropOffAddress through
     * pickUpAddress, with each value in quotes, so a null prints as 'null'. customerRating,
     * timerTimeFromAdmin, packagePrice, deliveryCharge, serviceCharge and comingFrom are left out.
     */
    @Override
    public String toString() {
        return "PackageDetails{" +
                "dropOffAddress='" + dropOffAddress + '\'' +
                ", packageTypeBySize='" + packageTypeBySize + '\'' +
                ", dropOffLongitude='" + dropOffLongitude + '\'' +
                ", personInCharge='" + personInCharge + '\'' +
                ", sentFromDeviceType='" + sentFromDeviceType + '\'' +
                ", profileImage='" + profileImage + '\'' +
                ", sentFromUserID='" + sentFromUserID + '\'' +
                ", paymentType='" + paymentType + '\'' +
                ", contactNumberOfPersonInCharge='" + contactNumberOfPersonInCharge + '\'' +
                ", notificationType='" + notificationType + '\'' +
                ", driverPurchase='" + driverPurchase + '\'' +
                ", sentToDriverID='" + sentToDriverID + '\'' +
                ", packageSentByUserName='" + packageSentByUserName + '\'' +
                ", dropOffLatitude='" + dropOffLatitude + '\'' +
                ", messageBySender='" + messageBySender + '\'' +
                ", orderID='" + orderID + '\'' +
                ", packageDescription='" + packageDescription + '\'' +
                ", pickUpLongitude='" + pickUpLongitude + '\'' +
                ", pickUpLatitude='" + pickUpLatitude + '\'' +
                ", pickUpAddress='" + pickUpAddress + '\'' +
                '}';
    }
}
