/*
 * Wrapper around one emoji string; value is set once in the constructor and has no setter.
 */
package com.zentenex.taojin.model;

public class Emojicon {
    private String value;

    public Emojicon(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
