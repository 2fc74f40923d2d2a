/*
 * Hosts the Cocos2d-x game on Android and wires platform services around it. onCreate builds the
 * PlatformMethods bridge and hands the defaults XML path to native code. It then sets up the
 * accelerometer, Facebook, Google Play and Amazon billing, and Game Circle, and onDestroy releases
 * the Google Play parts. Between onResume and onPause the activity averages the last two tilt
 * readings and posts them to the game on the GL thread. onStart and onStop bracket a Flurry
 * analytics session.
 */
package su.priritia.gifty;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Surface;

import com.amazon.inapp.purchasing.PurchasingManager;
import com.flurry.android.FlurryAgent;
import com.hippoapp.asyncmvp.core.Presenter;

import java.util.Arrays;
import java.util.HashSet;

import org.cocos2dx.lib.Cocos2dxActivity;

import su.priritia.gifty.billing.amazon.AmazonObserver;
import su.priritia.gifty.billing.googleplay.BillingService;
import su.priritia.gifty.billing.googleplay.GoogleplayObserver;
import su.priritia.gifty.billing.googleplay.PurchaseDatabase;
import su.priritia.gifty.billing.googleplay.ResponseHandler;
import su.priritia.gifty.utils.Constants;
import su.priritia.gifty.utils.DefaultsManager;
import su.priritia.gifty.utils.FacebookHelper;
import su.priritia.gifty.utils.GameCircleHelper;
import su.priritia.gifty.utils.L;

public class GiftyCocos2dxActivity extends Cocos2dxActivity implements
		SensorEventListener, Constants {
	static {
		try {
			L.e("start loading");
			System.loadLibrary("gifty");
			L.e("start loading");
		} catch (Exception e) {
			L.e("error load lib", e);
		}
	}

	public BillingService billingService;
	public GameCircleHelper gameCircleHelper;

	private SensorManager mSensorManager;
	private Sensor mAccelerometer;
	private float mMaxRange;
	/**
	 * Written on the sensor callback thread and read by the task run on the GL thread.
	 */
	private volatile float mX;
	private int mDefaultRotation;
	/**
	 * Two-slot window of recent roll values, oldest first.
	 */
	private float[] mAccelData;

	private PlatformMethods mPlatformMethods;

	private PurchaseDatabase mPurchaseDatabase;

	private Handler mHandler;

	private GoogleplayObserver mGoogleplayObserver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Presenter.getInst().init(getApplicationContext());
		// Built before super.onCreate, so its native initWithPlatformClass call happens before the
		// Cocos2dx base setup runs.
		mPlatformMethods = new PlatformMethods(this);
		super.onCreate(savedInstanceState);

		L.e("getXmlPath");
		// The path is read before the download of defaults is started, and it is this path that
		// native code receives.
		String xmlPath = DefaultsManager.getXmlPath();
		DefaultsManager.downloadDefaults();
		L.e(xmlPath);
		GameJniFacade.putXmlPath(xmlPath);

		mSensorManager = (SensorManager) this
				.getSystemService(Context.SENSOR_SERVICE);
		mAccelerometer = mSensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// Half the sensor's maximum range is the divisor that turns readings into roll. For
		// example, a range of 19.6 gives 9.8, so a reading of 4.9 gives -0.5. A halved range above
		// 20, such as 39.2 from 78.4, is replaced by 9.8.
		mMaxRange = mAccelerometer.getMaximumRange() * 0.5f;
		L.e("max range = " + mMaxRange);
		if (mMaxRange > 20)
			mMaxRange = 9.8f;

		FacebookHelper.getInst().onCreate(this);

		mAccelData = new float[2];

		mHandler = new Handler();
		// A Handler created with no looper binds to the thread running onCreate, and the observer
		// receives it.
		mGoogleplayObserver = new GoogleplayObserver(this, mHandler);

		billingService = new BillingService();
		billingService.setContext(this);
		mPurchaseDatabase = new PurchaseDatabase(this);
		// Registered here and unregistered first in onDestroy, before the purchase database is
		// closed and the service unbound.
		ResponseHandler.register(mGoogleplayObserver);

		L.e("" + billingService.checkBillingSupported());

		PurchasingManager.registerObserver(new AmazonObserver(this));
		// Asks Amazon for item data on the two SKUs; results go to the AmazonObserver registered
		// just above.
		PurchasingManager.initiateItemDataRequest(new HashSet<String>(Arrays.asList(SKU_MENU_BUGS, SKU_GAME_BUGS)));
		gameCircleHelper = new GameCircleHelper(this);

		// Read once; it decides which accelerometer axis onSensorChanged uses.
		mDefaultRotation = getWindowManager().getDefaultDisplay().getRotation();
		L.e("default rotation = " + mDefaultRotation);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The listener is active only while the activity is resumed; onPause removes it.
		mSensorManager.registerListener(this, mAccelerometer,
				SensorManager.SENSOR_DELAY_FASTEST);
	}

	@Override
	protected void onPause() {
		mSensorManager.unregisterListener(this);
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();

		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.setLogEnabled(true);
		FlurryAgent.setLogEvents(true);
	}

	@Override
	protected void onStop() {
		super.onStop();

		FlurryAgent.onEndSession(this);
	}

	@Override
	protected void onDestroy() {
		ResponseHandler.unregister(mGoogleplayObserver);
		mPurchaseDatabase.close();

		billingService.unbind();
		super.onDestroy();
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	public void onSensorChanged(SensorEvent event) {

		// Uses the negated X axis scaled by mMaxRange. When the display's default rotation is 270
		// degrees, the Y axis is used instead.
		float roll = -event.values[0] / mMaxRange;

		if (mDefaultRotation == Surface.ROTATION_270) {
			roll = -event.values[1] / mMaxRange;
		}

		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {

			// Shifts the window left, so with two slots the previous newest value moves to slot 0.
			for (int i = 0; i < mAccelData.length - 1; i++) {
				mAccelData[i] = mAccelData[i + 1];
			}
			mAccelData[mAccelData.length - 1] = roll;
			float x = 0;
			for (int i = 0; i < mAccelData.length; i++) {
				x += mAccelData[i];
			}
			// Example: a previous roll of 0.2 and a new one of 0.4 give data [0.2, 0.4] and mX
			// 0.6, so native code receives 0.3.
			mX = x;

			this.runOnGLThread(new Runnable() {
				public void run() {
					// The task reads mX when it runs on the GL thread, so it sends whatever sum is
					// current at that moment.
					GameJniFacade.setAccelerometerX(mX / mAccelData.length);
				}
			});

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards every result to the Facebook helper without calling super.
		FacebookHelper.getInst().onActivityResult(requestCode, resultCode, data);
	}

}
