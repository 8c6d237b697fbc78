/*
 * Carries a ticket count together with the goods ids the tickets apply to.
 */
package com.zentenex.taojin.model;

import java.io.Serializable;
import java.util.List;

/** Tickets of the account usable for some goods. */
public class TicketBean implements Serializable {
    /**
     * The declared type List is not Serializable itself, so writing this object works only if the
     * list held here is.
     */
    private List<String> goods_id;
    private int count;

    public List<String> getGoods_id() {
        return goods_id;
    }

    public int getCount() {
        return count;
    }
}
