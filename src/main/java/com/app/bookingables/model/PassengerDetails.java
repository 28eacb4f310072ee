package com.app.bookingables.model;

import java.io.Serializable;

/**
 * The passenger on one seat. Age is kept as typed; exPerson counts extra persons on the seat.
 */
public class PassengerDetails implements Serializable {
    private String age;
    private String gender;
    private int exPerson;

    public PassengerDetails(String age, String gender) {
        this.age = age;
        this.gender = gender;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getExPerson() {
        return exPerson;
    }

    public void setExPerson(int exPerson) {
        this.exPerson = exPerson;
    }
}
