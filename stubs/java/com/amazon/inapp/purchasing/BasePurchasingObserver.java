// Stand-in for Amazon In-App Purchasing 1.x's BasePurchasingObserver: gets the store's answers.
package com.amazon.inapp.purchasing;

import android.content.Context;

public class BasePurchasingObserver {
    public BasePurchasingObserver(Context context) { }
    public void onItemDataResponse(ItemDataResponse response) { }
    public void onPurchaseResponse(PurchaseResponse response) { }
}
