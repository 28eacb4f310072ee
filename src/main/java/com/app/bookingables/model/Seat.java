/*
 * Describes one bus seat: its number, side, seater or sleeper kind, ladies flag, booking state,
 * price and the passenger assigned to it. Values are stored and returned as given, with no checks
 * or conversions.
 */
package com.app.bookingables.model;

import java.io.Serializable;

public class Seat implements Serializable {
    private String seatNo;
    private String side;
    private int seatType; // 0 for seater and 1 for sleeper
    private boolean sex; // 0 for all and 1 for ladies seat
    @com.google.gson.annotations.Expose(serialize = false, deserialize = true)
    private int type;
    private boolean isbooked,isAdvanced;
    private int price;
    @com.google.gson.annotations.Expose(serialize = false, deserialize = true)
    private boolean female;
    /**
     * Stays null until setPassengerInfo is called.
     */
    private PassengerDetails passengerInfo;


    /**
     * The enum values match the int codes stored in seatType, so SeatType.SLEEPER.getValue() gives
     * 1 for comparison with getSeatType().
     */
    public enum SeatType {
        SEATER(0), SLEEPER(1);
        private int value;

        SeatType(int seatType) {
            value = seatType;
        }

        public int getValue() {
            return value;
        }
    }

    public String getSeatNo() {
        return seatNo;
    }

    public void setSeatNo(String seatNo) {
        this.seatNo = seatNo;
    }

    public String getSide() {
        return side;
    }

    public void setSide(String side) {
        this.side = side;
    }

    public int getSeatType() {
        return seatType;
    }

    public void setSeatType(int seatType) {
        this.seatType = seatType;
    }

    public boolean isSex() {
        return sex;
    }

    public void setSex(boolean sex) {
        this.sex = sex;
    }

    /**
     * Reads the same sex field as isSex, so both methods always return the same value.
     */
    public boolean getIsBookedByLadies() {
        return sex;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isIsbooked() {
        return isbooked;
    }

    public void setIsbooked(boolean isbooked) {
        this.isbooked = isbooked;
    }

    public boolean isAdvanced() {
        return isAdvanced;
    }

    public void setAdvanced(boolean advanced) {
        isAdvanced = advanced;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public boolean isFemale() {
        return female;
    }

    public void setFemale(boolean female) {
        this.female = female;
    }

    public PassengerDetails getPassengerInfo() {
        return passengerInfo;
    }

    public void setPassengerInfo(PassengerDetails passengerInfo) {
        this.passengerInfo = passengerInfo;
    }
}
