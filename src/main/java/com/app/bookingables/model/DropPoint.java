/*
 * One drop-off stop whose id, place and time are fixed at construction.
 */
package com.app.bookingables.model;

import java.io.Serializable;

public class DropPoint implements Serializable {
    private String id;
    private String dropLocation, dropTime, address;

    public DropPoint(String id, String dropLocation, String dropTime) {
        this.id = id;
        this.dropLocation = dropLocation;
        this.dropTime = dropTime;
    }

    public String getId() {
        return id;
    }

    public String getDropLocation() {
        return dropLocation;
    }

    public String getDropTime() {
        return dropTime;
    }

    public String getAddress() {
        return address;
    }

    /**
     * The address is the only mutable field and stays null until this is called.
     */
    public void setAddress(String address) {
        this.address = address;
    }
}
