/* Stand-in for the MobileAppTracker SDK event: holds the values that go into its log line. */
package com.mobileapptracker;

import java.util.ArrayList;
import java.util.List;

/**
 * Declares only a few of the SDK event's setters, and its values go no further than the log line
 * built in toString.
 */
public class MATEvent {
    private final String name;
    private double revenue;
    private String currencyCode;
    private String attribute1;
    private List<MATEventItem> items = new ArrayList<MATEventItem>();

    public MATEvent(String name) {
        this.name = name;
    }

    public MATEvent withRevenue(double revenue) {
        this.revenue = revenue;
        return this;
    }

    public MATEvent withAttribute1(String attribute1) {
        this.attribute1 = attribute1;
        return this;
    }

    public MATEvent withEventItems(List<MATEventItem> items) {
        this.items = items;
        return this;
    }

    public MATEvent withCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
        return this;
    }

    @Override
    public String toString() {
        return "name=" + name + " revenue=" + revenue + " currency=" + currencyCode
                + " attribute1=" + attribute1 + " items=" + items;
    }
}
