/*
 * Collects the sign-up fields one setter at a time. Only the first and last name, email, both
 * address lines and city have getters; password, contact, pincode, gender, platform, device_id and
 * imei can only be set here.
 */
package com.app.bookingables.model;

/**
 * Sign-up request body. Field names are the JSON names the server expects.
 */
public class DeviceRequest {
    private String fname;
    private String lname;
    private String email;
    private String password;
    private String contact;
    private String address1;
    private String address2;
    private String city;
    /**
     * Kept as a String, so leading zeros and whatever was typed pass through unchanged.
     */
    private String pincode;
    private String gender;
    private String platform;
    /**
     * The only field with an underscore, and its setter keeps it: setDevice_id.
     */
    private String device_id;
    private String imei;

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public String getLname() {
        return lname;
    }

    public void setLname(String lname) {
        this.lname = lname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    /**
     * Null until a city is picked.
     */
    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }
}
