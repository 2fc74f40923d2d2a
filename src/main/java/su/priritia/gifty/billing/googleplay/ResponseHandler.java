/*
 * Links BillingService's results to the single registered PurchaseObserver. billingSupported and
 * purchaseResponse post to the observer's handler. onReceive matches a broadcast's request_id to a
 * purchase that RequestPurchase stored in sRequests and reports its response code. Answers that
 * arrive while no observer is registered are dropped.
 */
package su.priritia.gifty.billing.googleplay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Receives the market's final answer to a purchase and hands answers to the observer's Handler. */
public class ResponseHandler extends BroadcastReceiver {
    /** Purchases awaiting their final answer, by the market's request id. */
    static final Map<Long, BillingService.RequestPurchase> sRequests = new ConcurrentHashMap<>();
    /**
     * Declared volatile so that a register on one thread is seen by the binder or broadcast thread
     * that reads the field.
     */
    private static volatile PurchaseObserver sObserver;

    public static void register(PurchaseObserver observer) {
        sObserver = observer;
    }

    public static void unregister(PurchaseObserver observer) {
        // Clears whichever observer is registered, whatever argument is passed.
        sObserver = null;
    }

    static void billingSupported(boolean supported) {
        // Read once into a local, so a concurrent unregister cannot null the field between the
        // check and the post.
        PurchaseObserver observer = sObserver;
        if (observer != null) {
            observer.mHandler.post(() -> observer.onBillingSupported(supported));
        }
    }

    static void purchaseResponse(BillingService.RequestPurchase request, Consts.ResponseCode code) {
        PurchaseObserver observer = sObserver;
        if (observer != null) {
            observer.mHandler.post(() -> observer.onRequestPurchaseResponse(request, code));
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The entry is removed, so a repeated broadcast for the same id is reported at most once;
        // a missing extra is read as -1, and an id not in the map is ignored.
        BillingService.RequestPurchase request = sRequests.remove(intent.getLongExtra("request_id", -1));
        if (request != null) {
            purchaseResponse(request, Consts.ResponseCode.valueOf(
                    intent.getIntExtra("response_code", Consts.ResponseCode.RESULT_ERROR.ordinal())));
        }
    }
}
