package com.app.bookingables.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A bus's route with its fares (sp sleeper, st seater, ex per extra person) and its boarding
 * (disparture) and dropping (droping) points. Kept in BookingDetails, so it is Serializable.
 */
public class Route implements Serializable {
    private String from;
    private String to;
    private int sp;
    private int st;
    private int ex;
    private ArrayList<DropPoint> disparture;
    private ArrayList<DropPoint> droping;

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public int getSpPrice() {
        return sp;
    }

    public int getStPrice() {
        return st;
    }

    public int getExPrice() {
        return ex;
    }

    public ArrayList<DropPoint> getDisparture() {
        return disparture;
    }

    public ArrayList<DropPoint> getDroping() {
        return droping;
    }

    public String getDisplayTitle() {
        return from + " - " + to;
    }
}
