/* Stand-in for the MobileAppTracker SDK event item: holds the values that go into its event's log line. */
package com.mobileapptracker;

/**
 * Declares only some of the SDK item's setters, and its values go no further than its event's log
 * line.
 */
public class MATEventItem {
    private final String name;
    private int quantity;
    private double unitPrice;
    private double revenue;
    private String attribute1;

    public MATEventItem(String name) {
        this.name = name;
    }

    public MATEventItem withQuantity(int quantity) {
        this.quantity = quantity;
        return this;
    }

    public MATEventItem withUnitPrice(double unitPrice) {
        this.unitPrice = unitPrice;
        return this;
    }

    public MATEventItem withRevenue(double revenue) {
        this.revenue = revenue;
        return this;
    }

    public MATEventItem withAttribute1(String attribute1) {
        this.attribute1 = attribute1;
        return this;
    }

    @Override
    public String toString() {
        return "{name=" + name + " quantity=" + quantity + " unitPrice=" + unitPrice
                + " revenue=" + revenue + " attribute1=" + attribute1 + "}";
    }
}
