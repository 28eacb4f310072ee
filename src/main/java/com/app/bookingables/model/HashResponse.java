/*
 * Carries the seat-layout answer: a success flag and the layout, plus a message with no getter.
 */
package com.app.bookingables.model;

/**
 * Answer to the seat-layout service.
 */
public class HashResponse {
    private boolean success;
    private String message;
    private SeatLayout busSeatLayout;

    public boolean isSuccess() {
        return success;
    }

    public SeatLayout getBusSeatLayout() {
        return busSeatLayout;
    }
}
