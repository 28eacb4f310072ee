package com.app.bookingables.model;

/**
 * Answer to login and sign-up. data holds the user's fields and stays null when the call failed.
 */
public class ApiResult {
    private boolean success;
    private String message;
    public UserData data;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public static class UserData {
        public String fname;
        public String lname;
        public String email;
        public String contact;
        public String gender;
        public String token;
        public String city;
        public String address1;
        public String address2;
    }
}
