/*
 * Turns each billing request into a Runnable. It runs the request at once when the market service
 * is bound; otherwise it queues the request and asks Android to bind, and onServiceConnected
 * drains the queue. Requests are Bundles built by request(), sent by send() and decoded by code().
 * Outcomes are not returned to the caller but passed to ResponseHandler, which posts them to the
 * registered PurchaseObserver. setContext must be called before any request or unbind, since all
 * of them use mContext.
 */
package su.priritia.gifty.billing.googleplay;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IMarketBillingService;

import java.util.LinkedList;

import su.priritia.gifty.billing.googleplay.Consts.ResponseCode;
import su.priritia.gifty.utils.L;

/** Sends requests to Google Play's billing service (in-app billing v2); they wait until it is bound. */
public class BillingService implements ServiceConnection {
    private Context mContext;
    private IMarketBillingService mService;
    /**
     * Requests waiting for the binding, oldest first; guarded by this object's lock together with
     * mService.
     */
    private final LinkedList<Runnable> mPending = new LinkedList<>();

    public void setContext(Context context) {
        mContext = context;
    }

    /** False when the market can't be bound; its answer goes to onBillingSupported. */
    public boolean checkBillingSupported() {
        // Reports true only when the market answers RESULT_OK. A RemoteException makes send return
        // an empty Bundle, which code() reads as RESULT_ERROR, so it reports false.
        return run(() -> ResponseHandler.billingSupported(
                code(send(request("CHECK_BILLING_SUPPORTED"))) == ResponseCode.RESULT_OK));
    }

    public boolean requestPurchase(String productId, String developerPayload) {
        return run(new RequestPurchase(productId, developerPayload));
    }

    public void unbind() {
        mContext.unbindService(this);
    }

    /**
     * Synchronized with onServiceConnected, so a request either runs on a bound service or sits in
     * mPending before a drain takes the lock. While unbound, each call adds its request and calls
     * bindService again; the boolean returned is bindService's result.
     */
    private synchronized boolean run(Runnable request) {
        if (mService != null) {
            request.run();
            return true;
        }
        mPending.add(request);
        // Setting the package makes the intent explicit, aimed at the market app's billing
        // service.
        return mContext.bindService(new Intent("com.android.vending.billing.MarketBillingService.BIND")
                .setPackage("com.android.vending"), this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public synchronized void onServiceConnected(ComponentName name, IBinder service) {
        mService = IMarketBillingService.Stub.asInterface(service);
        // Runs the queued requests in order, while holding the lock, on the thread that delivers
        // the connection callback.
        while (!mPending.isEmpty()) {
            mPending.remove().run();
        }
    }

    @Override
    public synchronized void onServiceDisconnected(ComponentName name) {
        // With mService cleared, the next run queues its request and binds again instead of
        // calling the lost proxy.
        mService = null;
    }

    private Bundle request(String method) {
        Bundle request = new Bundle();
        request.putString("BILLING_REQUEST", method);
        // Version 2 of the request format, which the market's response keys used below belong to.
        request.putInt("API_VERSION", 2);
        request.putString("PACKAGE_NAME", mContext.getPackageName());
        return request;
    }

    /** An empty answer (RESULT_ERROR) when the market can't be reached. */
    private Bundle send(Bundle request) {
        try {
            // Requires mService to be set; the callers here only reach it from a Runnable started
            // by run() or by the drain in onServiceConnected, both after mService is assigned.
            return mService.sendBillingRequest(request);
        } catch (RemoteException e) {
            L.e("billing request failed", e);
            return new Bundle();
        }
    }

    private static ResponseCode code(Bundle response) {
        // A missing RESPONSE_CODE defaults to the ordinal of RESULT_ERROR. Consts' valueOf also
        // maps any number outside the enum to RESULT_ERROR, for example 9 gives RESULT_ERROR.
        return ResponseCode.valueOf(response.getInt("RESPONSE_CODE", ResponseCode.RESULT_ERROR.ordinal()));
    }

    public class RequestPurchase implements Runnable {
        public final String mProductId;
        private final String mDeveloperPayload;

        RequestPurchase(String productId, String developerPayload) {
            mProductId = productId;
            mDeveloperPayload = developerPayload;
        }

        /** Asks for the item and opens the market's buy page; its final answer comes to ResponseHandler. */
        @Override
        public void run() {
            Bundle request = request("REQUEST_PURCHASE");
            request.putString("ITEM_ID", mProductId);
            request.putString("DEVELOPER_PAYLOAD", mDeveloperPayload);
            Bundle response = send(request);
            ResponseCode code = code(response);
            if (code == ResponseCode.RESULT_OK) {
                // Stored under the market's request id before the buy page opens, so the later
                // broadcast to ResponseHandler can find this request.
                ResponseHandler.sRequests.put(response.getLong("REQUEST_ID"), this);
                try {
                    PendingIntent buyPage = response.getParcelable("PURCHASE_INTENT");
                    // Starts the market's buy page with an empty fill-in intent and no flag
                    // changes.
                    mContext.startIntentSender(buyPage.getIntentSender(), new Intent(), 0, 0, 0);
                    return;
                } catch (IntentSender.SendIntentException e) {
                    // Falls through, so the observer still hears of the failure, as RESULT_ERROR.
                    code = ResponseCode.RESULT_ERROR;
                }
            }
            // Reached for any non-OK code and for a buy page that could not be opened; on success
            // the method returns above, and the final answer comes later by broadcast.
            ResponseHandler.purchaseResponse(this, code);
        }
    }

    /** Never requested: it only names the observer's answer to a restore. */
    public class RestoreTransactions {
    }
}
