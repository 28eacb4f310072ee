package com.app.bookingables.model;

/**
 * The failure handed to a booking callback: message holds an error answer's body, error the
 * reason a call did not complete.
 */
public class BookSeatResult {
    private boolean success;
    private String message;
    private String error;

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setError(String error) {
        this.error = error;
    }
}
