/*
 * Serializable record of one line of a poem: the owning poem's id, the line's order in the poem,
 * its text, and an int position code from the constants below.
 */
package com.melvelor.shaeraneh.Entities;

import java.io.Serializable;

public class GanjoorVerse implements Serializable {


    /**
     * These are the values meant for position. The constructor and setPosition accept any int and
     * do not check it against them.
     */
    public static final int POSITION_RIGHT = 0;
    public static final int POSITION_LEFT = 1;
    public static final int POSITION_CENTEREDVERSE1 = 2;
    public static final int POSITION_CENTEREDVERSE2 = 3;
    public static final int POSITION_SINGLE = 4;
    public static final int POSITION_PARAGRAPH = -1;

    private int poemID;
    private int order;
    private String text;
    private int position;

    /**
     * The arguments come in the order id, order, position, text, which differs from the order the
     * fields are declared in.
     */
    public GanjoorVerse(int poemID, int order, int position, String text) {
        this.poemID = poemID;
        this.order = order;
        this.position = position;
        this.text = text;
    }

    public GanjoorVerse() {
    }


    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getPoemID() {
        return poemID;
    }

    public void setPoemID(int poemID) {
        this.poemID = poemID;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

}
