package com.app.bookingables.model;

/**
 * A route name offered for search, with its position in the list as id.
 */
public class Place {
    private String id;
    private String locationName;

    public Place(String id, String locationName) {
        this.id = id;
        this.locationName = locationName;
    }

    public String getId() {
        return id;
    }

    public String getLocationName() {
        return locationName;
    }
}
