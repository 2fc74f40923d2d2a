/*
 * Gives the native game a set of Java operations through one instance tied to the activity. The
 * constructor stores the activity and calls native initWithPlatformClass on this object. The
 * platform methods forward to Android resources, a share intent, the Facebook and Game Circle
 * helpers, the activity's Google Play billing service, Flurry and DatabaseClient's typed key-value
 * store. That store also holds item prices keyed by SKU.
 */
package su.priritia.gifty;

import android.content.Intent;

import com.flurry.android.FlurryAgent;

import su.priritia.gifty.billing.amazon.AmazonObserver;
import su.priritia.gifty.utils.Constants;
import su.priritia.gifty.utils.DatabaseClient;
import su.priritia.gifty.utils.FacebookHelper;
import su.priritia.gifty.utils.L;

public class PlatformMethods implements Constants {

	private GiftyCocos2dxActivity mContext;

	private native void initWithPlatformClass();

	public PlatformMethods(GiftyCocos2dxActivity context) {
		mContext = context;
		initWithPlatformClass();
	}

	/**
	 * Android returns 0 when no resource with that name and type exists in the app package, and
	 * platformLocalize's getString(0) then throws.
	 */
	public int getResIdByStringName(String stringName, String type) {
		String pkg = mContext.getPackageName();
		return mContext.getResources().getIdentifier(stringName, type, pkg);
	}

	public void platformOpenGc() {
		L.e("pre open leaders");

		// Sends the localized SEND_TEXT string through a plain-text ACTION_SEND intent started
		// from the activity.
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_TEXT,
				mContext.getString(R.string.SEND_TEXT));
		sendIntent.setType("text/plain");
		mContext.startActivity(sendIntent);
	}

	public void platformInitFbIcon() {
		FacebookHelper.getInst().initFbIcon();
	}

	public void platformBuyItemAtIndex(int itemIndex) {
		// The item index is mapped to a SKU with AmazonObserver.idToSku, but the purchase request
		// goes through the Google Play billing service.
		mContext.billingService.requestPurchase(AmazonObserver
				.idToSku(itemIndex), null);
	}

	public void platformSetPlayerScore(long score) {
		FacebookHelper.getInst().setScore(score);
		// The cast wraps scores above the int range; for example, 2147483648 becomes -2147483648.
		mContext.gameCircleHelper.putScoreToLeaderboard((int) score);
	}

	public void platformAuthorizeFacebook() {
		FacebookHelper.getInst().auth();
	}

	public void platformPostCardToFacebook(String text, int cardIndex) {
		FacebookHelper.getInst().postCard(text, cardIndex);
	}

	public void platformPostHighscoreToFacebook(int highscore) {
		FacebookHelper.getInst().postHiScore(highscore);
	}

	public float platformFloatForKey(String key, float defaultValue) {
		// The DatabaseClient overload is chosen by the default value's type, and each setter below
		// uses the matching put.
		return DatabaseClient.getInst().get(key, defaultValue);
	}

	public void platformSetFloatForKey(String key, float value) {
		DatabaseClient.getInst().put(key, value);
	}

	public int platformIntForKey(String key, int defaultValue) {
		return DatabaseClient.getInst().get(key, defaultValue);
	}

	public void platformSetIntForKey(String key, int value) {
		DatabaseClient.getInst().put(key, value);
	}

	public boolean platformBoolForKey(String key, boolean defaultValue) {
		return DatabaseClient.getInst().get(key, defaultValue);
	}

	public void platformSetBoolForKey(String key, boolean value) {
		DatabaseClient.getInst().put(key, value);
	}

	public String platformValueForKey(String key, String defaultValue) {
		return DatabaseClient.getInst().get(key, defaultValue);
	}

	public void platformSetValueForKey(String key, String value) {
		DatabaseClient.getInst().put(key, value);
	}

	public void platformLogEvent(String label) {
		FlurryAgent.logEvent(label);
	}

	public void platformLogTimedEventStart(String label) {
		// Opens a timed event that platformLogTimedEventEnd closes when given the same label.
		FlurryAgent.logEvent(label, true);
	}

	public void platformLogTimedEventEnd(String label) {
		FlurryAgent.endTimedEvent(label);
	}

	public String platformLocalize(String key) {
		return mContext.getString(getResIdByStringName(key, "string"));
	}

	public String platformLocalizeCount(String key, int count) {
		// The count picks the plural form for the device locale, for example "one" or "other" in
		// English.
		return mContext.getResources().getQuantityString(
				getResIdByStringName(key, "plurals"), count);
	}

	public String platformPriceForItem(int itemIndex) {
		// The price is stored under the item's SKU key, and "0.99$" is the default passed to the
		// lookup.
		return DatabaseClient.getInst().get(
				AmazonObserver.idToSku(itemIndex), "0.99$");
	}

}
