package com.app.bookingables.model;

public class City {
    private String name;
    /**
     * "0" means the city has no code and its name is sent in its place. Gson keeps this default
     * when the JSON has no code.
     */
    private String code = "0";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }
}
