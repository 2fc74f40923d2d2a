// Stand-in for Amazon In-App Purchasing 1.x's ItemDataResponse: the items found, by SKU.
package com.amazon.inapp.purchasing;

import java.util.Map;

public class ItemDataResponse {
    private final Map<String, Item> mItemData;
    public ItemDataResponse(Map<String, Item> itemData) { mItemData = itemData; }
    public Map<String, Item> getItemData() { return mItemData; }
}
