// Stands in for Google Play's in-app billing service (version 2), which the market app serves to
// com.android.vending.billing.MarketBillingService.BIND. It answers every purchase unpaid: the buy
// page it returns closes at once and sends the final answer RESULT_USER_CANCELED.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class MarketBillingService extends IMarketBillingService.Stub {
    private final Context mContext;
    private long mLastRequestId;

    public MarketBillingService(Context context) {
        mContext = context;
    }

    @Override
    public Bundle sendBillingRequest(Bundle request) {
        Bundle response = new Bundle();
        response.putInt("RESPONSE_CODE", 0); // RESULT_OK
        if ("REQUEST_PURCHASE".equals(request.getString("BILLING_REQUEST"))) {
            long id = ++mLastRequestId;
            Intent unpaid = new Intent("com.android.vending.billing.RESPONSE_CODE")
                    .setPackage(request.getString("PACKAGE_NAME"))
                    .putExtra("request_id", id).putExtra("response_code", 1); // RESULT_USER_CANCELED
            response.putLong("REQUEST_ID", id);
            response.putParcelable("PURCHASE_INTENT",
                    PendingIntent.getBroadcast(mContext, (int) id, unpaid, PendingIntent.FLAG_IMMUTABLE));
        }
        return response;
    }
}
