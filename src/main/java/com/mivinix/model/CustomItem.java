package com.mivinix.model;

/**
 * One name/value row of a delivery's price list. makeLast marks the row drawn in the
 * stronger style (e.g. Estimated Payout).
 */
public class CustomItem {

    private String name;
    private String value;
    private boolean makeLast;

    public CustomItem(String name, String value, boolean makeLast) {
        this.name = name;
        this.value = value;
        this.makeLast = makeLast;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public boolean isMakeLast() {
        return makeLast;
    }
}
