package com.app.bookingables.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One bus from the bus list. It is kept in BookingDetails, so it is Serializable.
 */
public class BusInfo implements Serializable {
    private String name;
    private String type;
    private int seatsAvailable;
    private String time;
    private double rate;
    private boolean trusted;
    private Route route;
    /**
     * The bus id sent with seat-layout and booking requests.
     */
    private String bus;
    /**
     * Office phone numbers; null when the server sends none.
     */
    private ArrayList<String> phone;
    private String no;
    private boolean homeTicket;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public int getSeatsAvailable() {
        return seatsAvailable;
    }

    public String getTime() {
        return time;
    }

    public double getRate() {
        return rate;
    }

    public boolean isTrusted() {
        return trusted;
    }

    public Route getRoute() {
        return route;
    }

    public String getBus() {
        return bus;
    }

    public ArrayList<String> getPhone() {
        return phone;
    }

    public String getNo() {
        return no;
    }

    public boolean isHomeTicket() {
        return homeTicket;
    }
}
