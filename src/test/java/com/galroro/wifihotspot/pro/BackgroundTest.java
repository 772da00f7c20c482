/*
 * Tests what the app does with no screen open: charger plug and unplug, shake gestures read by
 * ShakeService, boot, the battery threshold, and which mobile networks count as data. Each test
 * drives the app with broadcasts or Robolectric shadows. It then reads the result from the
 * HotspotWifiManager, the vibrator, the toast or the started services.
 */
package com.galroro.wifihotspot.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.os.BatteryManager;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import com.galroro.wifihotspot.pro.service.ShakeService;
import com.galroro.wifihotspot.pro.utility.A;
import com.galroro.wifihotspot.pro.utility.NetworkStatus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

public class BackgroundTest extends AppTest {

	private boolean vibrated() {
		// Only a last vibration of exactly 100 ms counts; any other length, or none, reads as
		// false.
		return shadowOf(app.getSystemService(Vibrator.class)).getMilliseconds() == 100;
	}

	private void broadcast(String action) {
		app.sendBroadcast(new Intent(action));
		// Idling lets the receivers that the broadcast reached run before the asserts.
		idle();
	}

	@Test
	public void chargerStartsAndStopsTheHotspotAsSet() {
		// With no preference set, plugging in the charger neither vibrates nor starts the hotspot.
		broadcast(Intent.ACTION_POWER_CONNECTED);
		assertFalse(hotspot.isWifiApEnabled());
		assertFalse(vibrated());

		prefs().edit().putBoolean("POWER_ON_WIFI_HOTSPOT", true).commit();
		broadcast(Intent.ACTION_POWER_CONNECTED);
		assertTrue(vibrated());
		assertTrue(hotspot.isWifiApEnabled());

		broadcast(Intent.ACTION_POWER_DISCONNECTED);
		// Unplugging leaves the hotspot running until POWER_OFF_WIFI_HOTSPOT is set.
		assertTrue(hotspot.isWifiApEnabled());
		prefs().edit().putBoolean("POWER_OFF_WIFI_HOTSPOT", true).commit();
		broadcast(Intent.ACTION_POWER_DISCONNECTED);
		assertFalse(hotspot.isWifiApEnabled());
	}

	private Sensor accelerometer;

	private void startShakeService() {
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// The accelerometer must exist before the service is created. The toast test shows what
		// happens when it is missing.
		shadowOf(app.getSystemService(SensorManager.class)).addSensor(accelerometer);
		Robolectric.buildService(ShakeService.class).create().startCommand(0, 1);
	}

	/** Moves the phone by the given step on each axis, once every gap of real milliseconds. */
	private void shake(int samples, float step, long gap) throws InterruptedException {
		for (int i = 0; i < samples; i++) {
			// The sleeps are real, so each event comes a real gap after the previous one. Samples
			// alternate between step and 0 on all three axes. With step 15 the values run 15, 0,
			// 15, 0, 15.
			Thread.sleep(gap);
			float value = i % 2 == 0 ? step : 0;
			shadowOf(app.getSystemService(SensorManager.class)).sendSensorEventToListeners(SensorEventBuilder
					.newBuilder().setSensor(accelerometer).setValues(new float[] { value, value, value }).build());
		}
	}

	@Test
	public void shakingHardTogglesTheHotspot() throws InterruptedException {
		prefs().edit().putBoolean("SHAKE_START", true).commit();
		startShakeService();
		// Eight samples of step 1 are too weak to toggle, while five of step 15 turn the hotspot
		// on.
		shake(8, 1, 150);
		assertFalse(hotspot.isWifiApEnabled());
		shake(5, 15, 150);
		assertTrue(hotspot.isWifiApEnabled());
		// The test waits a second between the two strong shakes before it expects the second one
		// to turn the hotspot off.
		Thread.sleep(1000);
		shake(5, 15, 150);
		assertFalse(hotspot.isWifiApEnabled());
	}

	@Test
	public void withoutAnAccelerometerAToastSaysSo() {
		Robolectric.buildService(ShakeService.class).create().startCommand(0, 1);
		assertEquals(app.getString(R.string.ui_shakesupport), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bootStartsTheShakeServiceWhenShakeIsOn() {
		broadcast(Intent.ACTION_BOOT_COMPLETED);
		assertEquals(null, shadowOf(app).getNextStartedService());
		prefs().edit().putBoolean("SHAKE_START", true).commit();
		broadcast(Intent.ACTION_BOOT_COMPLETED);
		assertEquals(ShakeService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void aShakeNeedsFourStrongQuickSamplesAtTheSetSpeed() throws InterruptedException {
		prefs().edit().putBoolean("SHAKE_START", true).commit();
		startShakeService();
		// Four strong samples are not enough, and five with 600 ms gaps are too slow.
		shake(4, 15, 150);
		assertFalse(hotspot.isWifiApEnabled());
		shake(5, 15, 600);
		assertFalse(hotspot.isWifiApEnabled());
		prefs().edit().putString("SHAKE_SPEED", "2500").commit();
		// Step 10 fails with SHAKE_SPEED "2500" but succeeds with "1000", so the lower stored
		// value accepts the weaker shake.
		shake(5, 10, 150);
		assertFalse(hotspot.isWifiApEnabled());
		prefs().edit().putString("SHAKE_SPEED", "1000").commit();
		shake(5, 10, 150);
		assertTrue(hotspot.isWifiApEnabled());
	}

	@Test
	public void batteryStopsTheHotspotOnlyAtOrUnderTheThresholdOrWhenUnreadable() {
		// With this setting, a level of 21 out of 100 keeps the hotspot on. HomeActivityTest shows
		// that 20 out of 100 stops it.
		prefs().edit().putString("BATTERY_LEVEL", "3").commit();
		A.createHotspot();
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 21).putExtra(BatteryManager.EXTRA_SCALE, 100));
		idle();
		assertTrue(hotspot.isWifiApEnabled());
		// A battery intent with no level or scale extras also stops the hotspot.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
		idle();
		assertFalse(hotspot.isWifiApEnabled());
	}

	@Test
	public void onlyAMobileNetworkOfKnownSubtypeCountsAsData() {
		ShadowConnectivityManager connectivity = shadowOf(app.getSystemService(ConnectivityManager.class));
		// Clearing all networks leaves only the mobile network set below.
		connectivity.clearAllNetworks();
		// A connected mobile network of unknown subtype does not count as data; the same network
		// with LTE as its subtype does.
		connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UNKNOWN, true, State.CONNECTED));
		assertFalse(NetworkStatus.isDataConnectionEnable(app));
		connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, State.CONNECTED));
		assertTrue(NetworkStatus.isDataConnectionEnable(app));
	}
}
