/*
 * Groups a bus's seats into eight separate lists, one per named section, each with a plain getter
 * and setter. Nothing fills them by default, so any list not set stays null and readers must check
 * before iterating. The getters hand back the stored lists, so edits by a caller change the layout
 * itself.
 */
package com.app.bookingables.model;

import java.util.ArrayList;

public class SeatLayout {
    /**
     * The section names are used exactly as given. No relation between the lists is enforced here,
     * so nothing stops one seat from appearing in more than one list.
     */
    private ArrayList<Seat> LL;
    private ArrayList<Seat> LU;
    private ArrayList<Seat> RL;
    private ArrayList<Seat> RU;
    private ArrayList<Seat> EL;
    private ArrayList<Seat> EU;
    private ArrayList<Seat> UPPER;
    private ArrayList<Seat> LOWER;

    public ArrayList<Seat> getLL() {
        return LL;
    }

    public void setLL(ArrayList<Seat> LL) {
        this.LL = LL;
    }

    public ArrayList<Seat> getLU() {
        return LU;
    }

    public void setLU(ArrayList<Seat> LU) {
        this.LU = LU;
    }

    public ArrayList<Seat> getRL() {
        return RL;
    }

    public void setRL(ArrayList<Seat> RL) {
        this.RL = RL;
    }

    public ArrayList<Seat> getRU() {
        return RU;
    }

    public void setRU(ArrayList<Seat> RU) {
        this.RU = RU;
    }

    public ArrayList<Seat> getEL() {
        return EL;
    }

    public void setEL(ArrayList<Seat> EL) {
        this.EL = EL;
    }

    public ArrayList<Seat> getEU() {
        return EU;
    }

    public void setEU(ArrayList<Seat> EU) {
        this.EU = EU;
    }

    public ArrayList<Seat> getUPPER() {
        return UPPER;
    }

    public void setUPPER(ArrayList<Seat> UPPER) {
        this.UPPER = UPPER;
    }

    public ArrayList<Seat> getLOWER() {
        return LOWER;
    }

    public void setLOWER(ArrayList<Seat> LOWER) {
        this.LOWER = LOWER;
    }
}
