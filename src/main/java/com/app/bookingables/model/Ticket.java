/*
 * Stores booked tickets in a local database through Sugar ORM, and ticketno is marked unique.
 */
package com.app.bookingables.model;

import com.app.bookingables.app.SessionManager;

import java.io.Serializable;
import java.util.ArrayList;

public class Ticket extends com.orm.SugarRecord implements Serializable {

    @com.orm.dsl.Unique
    public String ticketno;
    public String busno;
    public String seatno;
    public String contact;
    public String operator;
    public String jfrom,jto,jdate,jtime,droppingPoint,boardingPoint;
    public String transid;

    /**
     * The database compares the stored jdate values with SessionManager's current date passed
     * through String.valueOf. The List returned by find is cast to ArrayList.
     */
    public static ArrayList<Ticket> findNew(){
        ArrayList<Ticket> newTickets=(ArrayList)find(Ticket.class,"jdate > ?",String.valueOf(SessionManager.getInstance().getCurrentDate()));
        return newTickets;
    }

}
