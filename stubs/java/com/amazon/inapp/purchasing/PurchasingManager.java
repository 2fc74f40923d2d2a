// Stand-in for Amazon In-App Purchasing 1.x's PurchasingManager. Its catalogue is the properties
// file (sku=price) named by the system property amazon.catalogue (unset: empty); answers reach
// the observer later on the main thread, as the SDK's do.
package com.amazon.inapp.purchasing;

import android.os.Handler;
import android.os.Looper;

import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class PurchasingManager {
    private static BasePurchasingObserver sObserver;

    public static void registerObserver(BasePurchasingObserver observer) {
        sObserver = observer;
    }

    public static void initiateItemDataRequest(Set<String> skus) {
        Properties catalogue = new Properties();
        String path = System.getProperty("amazon.catalogue");
        if (path != null) {
            try (FileReader in = new FileReader(path)) {
                catalogue.load(in);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        Map<String, Item> items = new HashMap<>();
        for (String sku : skus) {
            if (catalogue.containsKey(sku))
                items.put(sku, new Item(catalogue.getProperty(sku)));
        }
        BasePurchasingObserver observer = sObserver;
        new Handler(Looper.getMainLooper()).post(() -> observer.onItemDataResponse(new ItemDataResponse(items)));
    }
}
