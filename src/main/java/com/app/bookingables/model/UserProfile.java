/*
 * Holds the user's name, contact, address and login token as private fields set one at a time.
 * Last name, gender, token and short address have setters but no getters, so they are read back
 * only through the JSON that SessionManager writes with Gson.
 */
package com.app.bookingables.model;

import java.io.Serializable;

/**
 * The user's details. SessionManager keeps one as JSON; the booking request sends it as userinfo.
 */
public class UserProfile implements Serializable {
    private String fname;
    private String lname;
    private String email;
    private String contact;
    private String gender;
    /**
     * No getter; the token leaves this object only inside its serialized JSON.
     */
    private String token;
    private String city;
    private String address1;
    private String address2;
    /**
     * The guest's address as typed in one field.
     */
    private String shortAddress;

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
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

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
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
     * Separate from address1 and address2; nothing here joins or splits the two forms of the
     * address.
     */
    public void setShortAddress(String shortAddress) {
        this.shortAddress = shortAddress;
    }
}
