/*
 * Base class for the Robolectric tests of the app. Before each test it takes the app object,
 * builds a HotspotWifiManager on it and puts that into A's static wifiManager, so every hotspot
 * call the app makes reaches that object. The helpers run the main looper, wait for work posted by
 * other threads, find a scheduled alarm by its target receiver, and check which receivers are
 * registered on the app.
 */
package com.galroro.wifihotspot.pro;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.galroro.wifihotspot.pro.utility.A;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.function.BooleanSupplier;

import standin.HotspotWifiManager;

/** Starts each test on the app that Robolectric built from the manifest, with the hotspot stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected A app;
	protected HotspotWifiManager hotspot;

	@Before
	public void installHotspot() throws Exception {
		app = A.app();
		// The HotspotWifiManager needs the app as its context, so the app must be fetched first.
		hotspot = new HotspotWifiManager(app);
		A.wifiManager = hotspot;
		// Static fields can outlive a single test, so this clears the stored receiver before each
		// one starts.
		A.chnageReceiver = null;
	}

	protected SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(app);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the app's worker threads have posted what makes it true. */
	protected static void idleUntil(BooleanSupplier done) throws InterruptedException {
		// At most 400 rounds of 50 ms, about 20 seconds; the loop ends early once done holds.
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			idle();
			Thread.sleep(50);
		}
		// One last idle runs what was posted during the final sleep, before the check.
		idle();
		assertTrue("timed out", done.getAsBoolean());
	}

	protected ShadowAlarmManager alarms() {
		return shadowOf(app.getSystemService(AlarmManager.class));
	}

	protected ScheduledAlarm alarmFor(Class<? extends BroadcastReceiver> receiver) {
		// Matches on the class name in the pending intent's saved intent and gives null when no
		// alarm targets that receiver, which tests use to show that an alarm was cancelled.
		return alarms().getScheduledAlarms().stream()
				.filter(alarm -> shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName()
						.equals(receiver.getName()))
				.findFirst().orElse(null);
	}

	protected boolean registered(Class<? extends BroadcastReceiver> type) {
		// isInstance also counts subclasses of the given receiver type.
		return shadowOf(app).getRegisteredReceivers().stream()
				.anyMatch(wrapper -> type.isInstance(wrapper.broadcastReceiver));
	}
}
