/*
 * Google Play billing observer that forwards only the outcome of purchase requests to the game;
 * the other callbacks just log. A RESULT_OK response reports the product's numeric id, found
 * through AmazonObserver.skuToId. Any other response code reports failure code -1. Both reports
 * are posted to the GL thread through the activity.
 */
package su.priritia.gifty.billing.googleplay;

import android.os.Handler;

import su.priritia.gifty.GameJniFacade;
import su.priritia.gifty.GiftyCocos2dxActivity;
import su.priritia.gifty.billing.amazon.AmazonObserver;
import su.priritia.gifty.utils.Constants;
import su.priritia.gifty.utils.L;

public class GoogleplayObserver extends PurchaseObserver implements Constants {
    private GiftyCocos2dxActivity mContext;

    /**
     * The handler goes to PurchaseObserver; mContext keeps the activity for runOnGLThread.
     */
    public GoogleplayObserver(GiftyCocos2dxActivity context, Handler handler) {
        super(context, handler);
        mContext = context;
    }


    @Override
    public void onBillingSupported(boolean supported) {
        L.e("onBillingSupported");

    }

    /**
     * Purchase state changes only log here; the game hears about purchases solely through
     * onRequestPurchaseResponse.
     */
    @Override
    public void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
                                      int quantity, long purchaseTime, String developerPayload) {
        L.e("\u2013\u0425\u2013\u042a\u2013\u00a9\u2013\u0424\u2013\u00a9\u2013\u0424\u2013\u00a9\u2013\u00a9\u2013\u00a9\u2013\u00a9\u2013\u00a9\u2013\u00a9\u2013\u00a9\u2013\u00a9\u2013\u00a9\u2013\u00a9\u2013\u00a9\u2013\u00a9\u2013\u00a9\u2013\u00a9\u2013\u00a9\u2013\u00a9\u2013\u00a9\u2013\u00a9\u2013\u00a9\u2013\u00a9");
    }

    @Override
    public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
                                              Consts.ResponseCode responseCode) {
        L.e("restore trancasfsdfsdf");
    }

    /**
     * request is final so the Runnables can read mProductId. Example: RESULT_OK for the game-bugs
     * SKU sends platformItemBought(2), while an unknown product id sends platformItemBought(-1).
     */
    @Override
    public void onRequestPurchaseResponse(final BillingService.RequestPurchase request,
                                          Consts.ResponseCode responseCode) {
        L.e("request purchase trololo " + request.mProductId);
        if (responseCode == Consts.ResponseCode.RESULT_OK) {
            mContext.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    GameJniFacade.platformItemBought(AmazonObserver.skuToId(request.mProductId));
                }
            });
        } else {
            mContext.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    GameJniFacade.platformItemFailedToBuyError(-1);
                }
            });
        }
    }
}
