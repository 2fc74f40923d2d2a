// Stand-in for Amazon In-App Purchasing 1.x's Item.
package com.amazon.inapp.purchasing;

public class Item {
    private final String mPrice;
    public Item(String price) { mPrice = price; }
    public String getPrice() { return mPrice; }
}
