/*
 * Maps one ticket: an int type, plus a sum and an end date kept as text as the reply gives them.
 */
package com.zentenex.taojin.model;

/** One ticket of the user's ticket list. */
public class TicketInfoBean {
    private int type;
    private String sum;
    private String end_date;

    public int getType() {
        return type;
    }

    public String getSum() {
        return sum;
    }

    public String getEnd_date() {
        return end_date;
    }
}
