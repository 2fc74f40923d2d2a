// Stand-in for Amazon In-App Purchasing 1.x's Receipt.
package com.amazon.inapp.purchasing;

public class Receipt {
    private final String mSku;
    public Receipt(String sku) { mSku = sku; }
    public String getSku() { return mSku; }
}
