package com.app.bookingables.model;

import java.util.ArrayList;

/**
 * Answer to the cities and route-names services. Route names arrive as City objects with only a
 * name.
 */
public class BaseResponse {
    private boolean success;
    private String message;
    private ArrayList<City> data;

    public boolean isSuccess() {
        return success;
    }

    public ArrayList<City> getData() {
        return data;
    }
}
