/*
 * Response shape for a bus list: message, success flag and buses.
 */
package com.app.bookingables.model;

import java.util.ArrayList;

public class BusListResponse {
    public String message;
    public boolean success;
    public ArrayList<BusInfo> data;
}
