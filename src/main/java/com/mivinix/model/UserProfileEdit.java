/*
 * Holds the values for a profile edit as a Serializable bean: name, phone, email, password and
 * four images, each image paired with its own type string. Fields start null and setters store
 * whatever they are given. Unset parts stay null, and the caller decides what null means.
 */
package com.mivinix.model;

import java.io.Serializable;

/**
 * No toString, equals or serialVersionUID is declared. Logging prints the default identity form,
 * and field changes alter the derived serialization id.
 */
public class UserProfileEdit implements Serializable {
    private String firstName;
    private String lastName;
    private String phoneNumber;
    private String email;
    private String password;
    /**
     * Each image field has a matching *Type field, such as profilePicture with profilePictureType.
     * Nothing keeps the two in step, so setting one without the other leaves them mismatched.
     */
    private String profilePicture;
    private String profilePictureType;
    private String imageIDCard;
    private String imageIDCardType;
    private String imageDrivingLicense;
    private String imageDrivingLicenseType;
    private String imageVehicleRegistration;
    private String imageVehicleRegistrationType;

    /**
     * The image accessors come first and their type accessors last, but every method is a plain
     * read or overwrite of one field.
     */
    public String getProfilePicture() {
        return profilePicture;
    }

    public void setProfilePicture(String profilePicture) {
        this.profilePicture = profilePicture;
    }

    public String getImageIDCard() {
        return imageIDCard;
    }

    public void setImageIDCard(String imageIDCard) {
        this.imageIDCard = imageIDCard;
    }

    public String getImageDrivingLicense() {
        return imageDrivingLicense;
    }

    public void setImageDrivingLicense(String imageDrivingLicense) {
        this.imageDrivingLicense = imageDrivingLicense;
    }

    public String getImageVehicleRegistration() {
        return imageVehicleRegistration;
    }

    public void setImageVehicleRegistration(String imageVehicleRegistration) {
        this.imageVehicleRegistration = imageVehicleRegistration;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Stores the password string as given; this class does no hashing or checking.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public String getProfilePictureType() {
        return profilePictureType;
    }

    public void setProfilePictureType(String profilePictureType) {
        this.profilePictureType = profilePictureType;
    }

    public String getImageIDCardType() {
        return imageIDCardType;
    }

    public void setImageIDCardType(String imageIDCardType) {
        this.imageIDCardType = imageIDCardType;
    }

    public String getImageDrivingLicenseType() {
        return imageDrivingLicenseType;
    }

    public void setImageDrivingLicenseType(String imageDrivingLicenseType) {
        this.imageDrivingLicenseType = imageDrivingLicenseType;
    }

    public String getImageVehicleRegistrationType() {
        return imageVehicleRegistrationType;
    }

    public void setImageVehicleRegistrationType(String imageVehicleRegistrationType) {
        this.imageVehicleRegistrationType = imageVehicleRegistrationType;
    }
}
