/*
 * Receives Amazon in-app purchasing results and passes them to the game. Item-data responses store
 * the prices of the two products in DatabaseClient, keyed by their SKU strings. Purchase responses
 * report a bought item or a failure through GameJniFacade. idToSku and skuToId convert between the
 * game's numeric item ids and the SKU strings, and GoogleplayObserver reuses skuToId.
 */
package su.priritia.gifty.billing.amazon;

import android.util.Log;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.PurchaseResponse;

import su.priritia.gifty.GameJniFacade;
import su.priritia.gifty.GiftyCocos2dxActivity;
import su.priritia.gifty.utils.Constants;
import su.priritia.gifty.utils.DatabaseClient;
import su.priritia.gifty.utils.L;

/**
 * mContext keeps the activity so failure reports can be posted with runOnGLThread.
 */
public class AmazonObserver extends BasePurchasingObserver implements Constants {
    private GiftyCocos2dxActivity mContext;

    /**
     * Maps 1 to the menu SKU and 2 to the game SKU; any other id, such as 0 or 3, gives an empty
     * string.
     */
    public static String idToSku(int id) {
        String res = "";
        switch (id) {
            case 1: res = SKU_MENU_BUGS; break;
            case 2: res = SKU_GAME_BUGS; break;
        }
        return res;
    }

    /**
     * Inverse of idToSku: an unknown SKU gives -1, and a null sku throws a NullPointerException
     * from equals.
     */
    public static int skuToId(String sku) {
        if (sku.equals(SKU_MENU_BUGS)) {
            return 1;
        } else if (sku.equals(SKU_GAME_BUGS)) {
            return 2;
        } else {
            return -1;
        }
    }

    public AmazonObserver(GiftyCocos2dxActivity activity)
    {
        super(activity);
        this.mContext = activity;
    }

    @Override
    public void onItemDataResponse(ItemDataResponse ir) {
        // If a product is missing from the item data, get returns null and getPrice throws; the
        // catch only logs it. Game bugs is read first, so a failure there also skips storing the
        // menu price.
        try {
            DatabaseClient.getInst().put(SKU_GAME_BUGS, ir.getItemData().get(SKU_GAME_BUGS).getPrice());
            DatabaseClient.getInst().put(SKU_MENU_BUGS, ir.getItemData().get(SKU_MENU_BUGS).getPrice());
        } catch (Exception e) {
            L.e("error", e);
        }
    }

    @Override
    public void onPurchaseResponse(PurchaseResponse pr) {
        try {
            // A successful status reports the numeric id of the receipt's SKU; every other status
            // reports failure code 0 on the GL thread.
            if (pr.getPurchaseRequestStatus() == PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL) {
                L.e("success buy");
                GameJniFacade.platformItemBought(skuToId(pr.getReceipt().getSku()));
            } else {
                L.e("error buy");
                mContext.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        GameJniFacade.platformItemFailedToBuyError(0);
                    }
                });
            }
        } catch (Exception e) {
            Log.e("AmazonObserver", "error", e);
        }
    }
}
