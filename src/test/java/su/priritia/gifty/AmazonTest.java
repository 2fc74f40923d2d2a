/*
 * Robolectric tests of the Amazon store path, each on a fresh activity started by Host. Item
 * prices come from the catalogue named by the amazon.catalogue property. Purchase answers are fed
 * straight to an AmazonObserver and checked in the messages the game is logged as receiving. A
 * score the game sets is checked in the GameCircle log.
 */
package su.priritia.gifty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchaseResponse.PurchaseRequestStatus;
import com.amazon.inapp.purchasing.Receipt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import su.priritia.gifty.billing.amazon.AmazonObserver;
import su.priritia.gifty.utils.Constants;

@RunWith(RobolectricTestRunner.class)
public class AmazonTest {
    @Test
    public void itemDataGivesEachItemItsOwnPrice() throws Exception {
        // The property is cleared first so a value left by another test cannot leak in. Without a
        // catalogue both items cost 0.99$; with the catalogue file, items 1 and 2 cost 1.99$ and
        // 2.99$.
        System.clearProperty("amazon.catalogue");
        PlatformMethods game = Host.platform(Host.start().get());
        assertEquals("0.99$", game.platformPriceForItem(1));
        assertEquals("0.99$", game.platformPriceForItem(2));

        System.setProperty("amazon.catalogue", "stubs/run/amazon-catalogue.properties");
        game = Host.platform(Host.start().get());
        assertEquals("1.99$", game.platformPriceForItem(1));
        assertEquals("2.99$", game.platformPriceForItem(2));
    }

    @Test
    public void aPurchaseAnswerTellsTheGameBoughtOrFailed() throws Exception {
        GiftyCocos2dxActivity activity = Host.start().get();
        AmazonObserver observer = new AmazonObserver(activity);
        // A successful receipt for SKU_GAME_BUGS should reach the game as item 2 bought; a FAILED
        // answer with no receipt should reach it as error 0.
        observer.onPurchaseResponse(new PurchaseResponse(PurchaseRequestStatus.SUCCESSFUL,
                new Receipt(Constants.SKU_GAME_BUGS)));
        observer.onPurchaseResponse(new PurchaseResponse(PurchaseRequestStatus.FAILED, null));
        // Waits until the GL thread has run what the observer posted, so both messages are logged
        // before the asserts.
        Host.gl(activity);
        assertTrue(Host.game().contains("platformItemBought(2)"));
        assertTrue(Host.game().contains("platformItemFailedToBuyError(0)"));
    }

    @Test
    public void aScoreSetByTheGameReachesTheLeaderboardAndItsOverlay() throws Exception {
        GiftyCocos2dxActivity activity = Host.start().get();
        Host.platform(activity).platformSetPlayerScore(42);
        activity.gameCircleHelper.openLeaderboard();
        // The score is submitted first and then shown in the overlay with 42 as its entry.
        assertEquals("submitScore main_leaderboard 42", Host.logs("GameCircle").get(0));
        assertEquals("showLeaderboardOverlay main_leaderboard [42]", Host.logs("GameCircle").get(1));
    }
}
