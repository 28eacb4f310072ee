/*
 * Carries a user's choices through a booking: route endpoints, date, chosen bus, route, boarding
 * and dropping points, seats and total price. It is a plain bean with a getter and setter per
 * field, and nothing is checked or derived. Each caller fills in the parts it knows, and later
 * readers must expect null for anything not yet set. Java serialization of a whole instance works
 * only if the Route, BusInfo and Seat objects it holds are serializable too.
 */
package com.app.bookingables.model;

import java.io.Serializable;
import java.util.ArrayList;

public class BookingDetails implements Serializable {
    private String from;
    private String to;
    /**
     * Date kept as text; journeyDateDate holds a separate DateTime, and the two are not kept in
     * step here, so each has its own setter call.
     */
    private String journeyDate;
    /**
     * The total is kept as a String, unlike the int prices on Seat.
     */
    private String totalprice;
    private String busId;
    private String selectedBoardingPoint;
    private String selectedDroppingPoint;
    private ArrayList<String> routes;
    private Route selectedRoute;
    private ArrayList<Seat> selectedSeats;
    private BusInfo selectedBus;
    private org.joda.time.DateTime journeyDateDate;

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getJourneyDate() {
        return journeyDate;
    }

    public void setJourneyDate(String journeyDate) {
        this.journeyDate = journeyDate;
    }

    /**
     * Returns the stored list itself, so changes made by a caller show up in this object.
     */
    public ArrayList<String> getRoutes() {
        return routes;
    }

    public void setRoutes(ArrayList<String> routes) {
        this.routes = routes;
    }

    public Route getSelectedRoute() {
        return selectedRoute;
    }

    public void setSelectedRoute(Route selectedRoute) {
        this.selectedRoute = selectedRoute;
    }

    public String getTotalprice() {
        return totalprice;
    }

    public void setTotalprice(String totalprice) {
        this.totalprice = totalprice;
    }

    public ArrayList<Seat> getSelectedSeats() {
        return selectedSeats;
    }

    public void setSelectedSeats(ArrayList<Seat> selectedSeats) {
        this.selectedSeats = selectedSeats;
    }

    public String getBusId() {
        return busId;
    }

    public void setBusId(String busId) {
        this.busId = busId;
    }

    public BusInfo getSelectedBus() {
        return selectedBus;
    }

    public void setSelectedBus(BusInfo selectedBus) {
        this.selectedBus = selectedBus;
    }

    public String getSelectedDroppingPoint() {
        return selectedDroppingPoint;
    }

    public void setSelectedDroppingPoint(String selectedDroppingPoint) {
        this.selectedDroppingPoint = selectedDroppingPoint;
    }

    public String getSelectedBoardingPoint() {
        return selectedBoardingPoint;
    }

    public void setSelectedBoardingPoint(String selectedBoardingPoint) {
        this.selectedBoardingPoint = selectedBoardingPoint;
    }

    public org.joda.time.DateTime getJourneyDateDate() {
        return journeyDateDate;
    }

    public void setJourneyDateDate(org.joda.time.DateTime journeyDateDate) {
        this.journeyDateDate = journeyDateDate;
    }
}
