/*
 * Holds a ticket service reply: service name, resc code, message and success flag, plus ticket
 * details in two places, the top-level data and request.data. The field initializer creates
 * request before the constructor body runs, so the constructor can give request.data an empty
 * TicketData. The top-level data stays null unless it is assigned.
 */
package com.app.bookingables.model;

import java.util.ArrayList;

public class ServiceResponse {
    public TicketData data;
    private String service;
    private int resc;
    private String message;
    private boolean success;
    public TicketResponse request = new TicketResponse();

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public int getResc() {
        return resc;
    }

    public void setResc(int resc) {
        this.resc = resc;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public class TicketResponse {
        public TicketData data;
    }

    public ServiceResponse() {
        request.data=new TicketData();
    }

    /**
     * Public fields only; the int totals and prices default to 0 and the strings, lists and
     * userinfo to null until filled.
     */
    public class TicketData {
       public String bus;
        public String ticketNo;
        public long date;
        public String from;
        public String to;
        public ArrayList<Seat> seat;
        public String name;
        public String bookid;

        public UserProfile userinfo;
        public String disparture;
        public String dropping;
        public int total;
        public int spPrice;
        public int exPrice;
        public int exPerson;
        public int stPrice;
        public int deposit;
        public boolean hticket;
        public String departTime;
        public String officeNo;
        public  boolean isPaid;
    }
}
