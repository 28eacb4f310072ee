/*
 * Login request body whose service name is preset to "login".
 */
package com.app.bookingables.model;

public class LoginRequest {
    public LoginCredentials request;
    public String service = "login";

    /**
     * A non-static inner class, so an instance is made through a LoginRequest, as in req.new
     * LoginCredentials().
     */
    public class LoginCredentials{
        public String email;
        public String password;
        public String device_id;
        public String platform;
        public String imei;
    }
}
