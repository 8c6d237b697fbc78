/*
 * Read-only card record of an id, a bank name and a card number, all strings, so the card number
 * keeps any leading zeros.
 */
package com.zentenex.taojin.model;

public class BankCardBean {
    private String card_id;
    private String bank_name;
    private String card_no;

    public String getCard_id() {
        return card_id;
    }

    public String getBank_name() {
        return bank_name;
    }

    public String getCard_no() {
        return card_no;
    }
}
