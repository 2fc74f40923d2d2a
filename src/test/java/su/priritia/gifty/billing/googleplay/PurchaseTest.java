/*
 * Drives the app's Google Play billing under Robolectric. Each test starts the activity and may
 * hand in a MarketBillingService subclass as the connected service, so the test plays the market.
 * It then buys an item and checks the last message the game was told. A last test removes the
 * market by making its bind action unbindable.
 */
package su.priritia.gifty.billing.googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.android.vending.billing.MarketBillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import su.priritia.gifty.GiftyCocos2dxActivity;
import su.priritia.gifty.Host;
import su.priritia.gifty.PlatformMethods;
import su.priritia.gifty.utils.ThreadManager;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    /** The game buys on the GL thread; returns the game's last message (bought xor failed). */
    private static String buy(GiftyCocos2dxActivity activity, int item) throws Exception {
        PlatformMethods game = Host.platform(activity);
        ThreadManager.runOnThreadWait(activity, () -> game.platformBuyItemAtIndex(item));
        // Runs the main looper's pending work, so the answer broadcast sent by the buy page
        // reaches the app before the game's messages are read.
        shadowOf(Looper.getMainLooper()).idle();
        Host.gl(activity);
        String told = String.join("\n", Host.game());
        // Both sides true means bought with no failure, and both false means failed with no
        // purchase. A run that told the game neither or both fails here.
        assertEquals(told.contains("platformItemBought"), !told.contains("platformItemFailedToBuyError"));
        // lastIndexOf gives -1 when only one message was sent, so the whole text comes back.
        return told.substring(told.lastIndexOf('\n') + 1);
    }

    @Test
    public void anUnpaidPurchaseFails() throws Exception {
        // The stub market ends every purchase as cancelled by the user, so item 1 fails with -1.
        assertEquals("platformItemFailedToBuyError(-1)", buy(Host.start().get(), 1));
    }

    @Test
    public void aPaidPurchaseTellsTheGameTheItem() throws Exception {
        GiftyCocos2dxActivity activity = Host.start().get();
        // The test as the market: its buy page ends paid (RESULT_OK).
        activity.billingService.onServiceConnected(null, new MarketBillingService(activity) {
            @Override
            public Bundle sendBillingRequest(Bundle request) {
                // super assigns the next request id and an unpaid intent. Only the intent is
                // replaced, which keeps the REQUEST_ID that the app matches the answer against.
                Bundle response = super.sendBillingRequest(request);
                Intent paid = new Intent("com.android.vending.billing.RESPONSE_CODE").setPackage("su.priritia.gifty")
                        .putExtra("request_id", response.getLong("REQUEST_ID")).putExtra("response_code", 0);
                // Request code -1, not the id that super used. PendingIntents that differ only in
                // extras match, so reusing that code would return super's unpaid intent.
                response.putParcelable("PURCHASE_INTENT",
                        PendingIntent.getBroadcast(activity, -1, paid, PendingIntent.FLAG_IMMUTABLE));
                return response;
            }
        });
        assertEquals("platformItemBought(2)", buy(activity, 2));
    }

    @Test
    public void anItemTheMarketRefusesFails() throws Exception {
        GiftyCocos2dxActivity activity = Host.start().get();
        activity.billingService.onServiceConnected(null, new MarketBillingService(activity) {
            @Override
            public Bundle sendBillingRequest(Bundle request) {
                Bundle response = new Bundle();
                // No REQUEST_ID or buy page comes back, so the purchase must fail on this code
                // alone.
                response.putInt("RESPONSE_CODE", 4); // RESULT_ITEM_UNAVAILABLE
                return response;
            }
        });
        assertEquals("platformItemFailedToBuyError(-1)", buy(activity, 2));
    }

    @Test
    public void withNoMarketBillingIsNotSupported() throws Exception {
        // Robolectric then refuses bindService for this action, as on a device without the market.
        shadowOf(RuntimeEnvironment.getApplication())
                .declareActionUnbindable("com.android.vending.billing.MarketBillingService.BIND");
        GiftyCocos2dxActivity activity = Host.start().get();
        assertFalse(activity.billingService.checkBillingSupported());
    }
}
