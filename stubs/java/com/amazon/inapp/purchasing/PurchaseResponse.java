// Stand-in for Amazon In-App Purchasing 1.x's PurchaseResponse.
package com.amazon.inapp.purchasing;

public class PurchaseResponse {
    /**
     * The SDK also has INVALID_SKU and ALREADY_ENTITLED.
     */
    public enum PurchaseRequestStatus { SUCCESSFUL, FAILED }

    private final PurchaseRequestStatus mStatus;
    private final Receipt mReceipt;

    public PurchaseResponse(PurchaseRequestStatus status, Receipt receipt) {
        mStatus = status;
        mReceipt = receipt;
    }

    public PurchaseRequestStatus getPurchaseRequestStatus() { return mStatus; }
    public Receipt getReceipt() { return mReceipt; }
}
