/*
 * Abstract receiver of the market's billing answers. ResponseHandler keeps one registered observer
 * and posts each callback through its mHandler, so callbacks run on that handler's thread, not on
 * the binder or broadcast thread that got the answer. The activity argument is accepted but not
 * kept.
 */
package su.priritia.gifty.billing.googleplay;

import android.app.Activity;
import android.os.Handler;

/** Gets the market's answers, each run on its Handler, once registered with ResponseHandler. */
public abstract class PurchaseObserver {
    /**
     * Package-private so that ResponseHandler can post callbacks to it.
     */
    final Handler mHandler;

    public PurchaseObserver(Activity activity, Handler handler) {
        mHandler = handler;
    }

    public abstract void onBillingSupported(boolean supported);

    public abstract void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
                                               int quantity, long purchaseTime, String developerPayload);

    public abstract void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
                                                       Consts.ResponseCode responseCode);

    public abstract void onRequestPurchaseResponse(BillingService.RequestPurchase request,
                                                   Consts.ResponseCode responseCode);
}
