/*
 * Tests the settings screen, HomeActivity. Each test opens it through Robolectric, clicks its
 * preferences and sets their values, then checks the summaries, the hotspot, Wi-Fi, notifications,
 * alarms, services and dialogs. Work that the activity hands to other threads is awaited with
 * idleUntil. Everything else is checked right after the idle that follows each tap.
 */
package com.galroro.wifihotspot.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.os.BatteryManager;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.view.KeyEvent;

import com.galroro.wifihotspot.pro.database.PresDatabase;
import com.galroro.wifihotspot.pro.receiver.BatteryReceiver;
import com.galroro.wifihotspot.pro.receiver.TurnOffTimerReceiver;
import com.galroro.wifihotspot.pro.service.ShakeService;
import com.galroro.wifihotspot.pro.ui.HomeActivity;
import com.galroro.wifihotspot.pro.utility.A;
import com.galroro.wifihotspot.pro.utility.GlobalVariables;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.HotspotWifiManager;

public class HomeActivityTest extends AppTest {
	private HomeActivity home;

	private ActivityController<HomeActivity> open() {
		// setup runs the activity through create, start and resume, so the preferences exist
		// before any lookup.
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		home = controller.get();
		return controller;
	}

	private <T extends Preference> T pref(String key) {
		// The cast is unchecked, so a wrong type fails where the caller uses the result, not here.
		return (T) home.findPreference(key);
	}

	private void tap(String key) {
		// Clicking with the screen as argument runs the same handling as a user's tap; the idle
		// then runs what that posted.
		pref(key).performClick(home.getPreferenceScreen());
		idle();
	}

	private CharSequence summary(String key) {
		return pref(key).getSummary();
	}

	private String alertMessage() {
		// Throws if no alert dialog has been shown yet.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private int notifications() {
		return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().size();
	}

	private ScheduledAlarm timerAlarm() {
		return alarmFor(TurnOffTimerReceiver.class);
	}

	private void tickEnableAndWait() throws InterruptedException {
		tap("ENABLE_WIFI_HOTSPOT");
		// Starting the hotspot finishes on another thread, so the test waits until it is on.
		idleUntil(() -> hotspot.isWifiApEnabled());
	}

	@Test
	public void opensWithEveryPreferenceAndFollowsTheRealHotspot() throws Exception {
		// The name is stored before opening, so the summary can show it from the start.
		prefs().edit().putString("HOTSPOT_NAME", "Garden Net").commit();
		ActivityController<HomeActivity> controller = open();
		for (String key : new String[] { "ENABLE_WIFI_HOTSPOT", "HOTSPOT_NAME", "HOTSPOT_PASSWORD", "TIMER_INTERVAL",
				"POWER_ON_WIFI_HOTSPOT", "POWER_OFF_WIFI_HOTSPOT", "BATTERY_LEVEL", "SHAKE_START", "SHAKE_SPEED",
				"MORE_APPS" }) {
			assertNotNull(key, pref(key));
		}
		assertEquals("Garden Net", summary("HOTSPOT_NAME"));
		assertEquals(app.getString(R.string.prefcategory_wifihotspot_password_summary), summary("HOTSPOT_PASSWORD"));
		// SHAKE_SPEED stays disabled while SHAKE_START is unticked.
		assertFalse(pref("SHAKE_SPEED").isEnabled());
		assertFalse(((CheckBoxPreference) pref("ENABLE_WIFI_HOTSPOT")).isChecked());
		assertEquals(app.getString(R.string.homeactivity_hotspot_off), summary("ENABLE_WIFI_HOTSPOT"));

		// The hotspot is turned on outside the activity. Pausing and resuming makes the box and
		// summary follow it.
		hotspot.setWifiApEnabled(null, true);
		controller.pause().resume();
		assertTrue(((CheckBoxPreference) pref("ENABLE_WIFI_HOTSPOT")).isChecked());
		assertEquals(app.getString(R.string.homeactivity_hotspot_on), summary("ENABLE_WIFI_HOTSPOT"));
	}

	@Test
	public void tickingEnableStartsTheHotspotWithTheStoredNameAndPassword() throws Exception {
		// TIMER_INTERVAL "2" gives a repeating turn-off alarm every 5 minutes, as asserted below.
		prefs().edit().putString("HOTSPOT_NAME", "Garden Net").putString("HOTSPOT_PASSWORD", "secret123")
				.putString("TIMER_INTERVAL", "2").commit();
		// Wi-Fi is turned on first so the test can show that starting the hotspot turns it off.
		A.toggleWiFi(true);
		open();
		tickEnableAndWait();
		assertEquals("Garden Net", hotspot.config.SSID);
		assertEquals("secret123", hotspot.config.preSharedKey);
		assertFalse(A.isWifiOpen());
		assertEquals(1, notifications());
		assertEquals(app.getString(R.string.homeactivity_hotspot_on), summary("ENABLE_WIFI_HOTSPOT"));
		assertEquals(5 * 60 * 1000, timerAlarm().interval);
	}

	@Test
	public void withoutMobileDataTheStartFailsAndWifiReturns() throws Exception {
		ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
		// With mobile data disconnected, the start shows the no-internet alert and the failed
		// summary, and Wi-Fi comes back on.
		shadowOf(connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE))
				.setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		A.toggleWiFi(true);
		open();
		tap("ENABLE_WIFI_HOTSPOT");
		String failed = app.getString(R.string.homeactivity_activation_failed);
		// The failure is reported from another thread, so the test waits for the summary text.
		idleUntil(() -> failed.equals(summary("ENABLE_WIFI_HOTSPOT")));
		assertEquals(app.getString(R.string.homeactivity_alert_no_internet), alertMessage());
		assertFalse(((CheckBoxPreference) pref("ENABLE_WIFI_HOTSPOT")).isChecked());
		assertFalse(hotspot.isWifiApEnabled());
		assertTrue(A.isWifiOpen());
	}

	/** A phone that refuses the hotspot, as when the app lacks the right. */
	public static class RefusingHotspot extends HotspotWifiManager {
		public RefusingHotspot(Context context) throws ReflectiveOperationException {
			super(context);
		}

		@Override
		public boolean setWifiApEnabled(WifiConfiguration config, boolean enabled) {
			// Every start or stop throws, so createHotspot must cope with the refusal.
			throw new SecurityException("refused");
		}
	}

	@Test
	public void aRefusedStartShowsNoNotificationAndTurnsWifiBackOn() throws Exception {
		A.wifiManager = new RefusingHotspot(app);
		A.toggleWiFi(true);
		// createHotspot is called without the activity and returns normally: it shows no
		// notification and turns Wi-Fi back on.
		A.createHotspot();
		assertEquals(0, notifications());
		assertTrue(A.isWifiOpen());
	}

	@Test
	public void untickingEnableStopsTheHotspot() throws Exception {
		A.toggleWiFi(true);
		open();
		tickEnableAndWait();
		tap("ENABLE_WIFI_HOTSPOT");
		// Stopping is checked right after the tap's idle, with no wait, unlike starting.
		assertFalse(hotspot.isWifiApEnabled());
		assertEquals(0, notifications());
		assertTrue(A.isWifiOpen());
		assertEquals(app.getString(R.string.homeactivity_hotspot_off), summary("ENABLE_WIFI_HOTSPOT"));
	}

	private void enterText(String key, String text) {
		// The tap opens the edit dialog, then the text is set directly as if typed.
		tap(key);
		((EditTextPreference) pref(key)).setText(text);
	}

	@Test
	public void hotspotNameNeedsSixCharacters() {
		open();
		enterText("HOTSPOT_NAME", "Abcdef");
		assertEquals("Abcdef", summary("HOTSPOT_NAME"));
		// " Abcde " has seven characters, but only five after trimming. It is refused, and the
		// stored name and summary keep "Abcdef".
		enterText("HOTSPOT_NAME", " Abcde ");
		assertEquals(app.getString(R.string.homeactivity_alert_message_six), alertMessage());
		assertEquals("Abcdef", PresDatabase.getHotSpotName());
		assertEquals("Abcdef", summary("HOTSPOT_NAME"));
	}

	@Test
	public void passwordNeedsEightCharactersOrNone() {
		open();
		enterText("HOTSPOT_PASSWORD", "12345678");
		assertEquals("12345678", summary("HOTSPOT_PASSWORD"));
		// "1234567 " has eight characters but seven after trimming, so it is refused and
		// "12345678" stays stored.
		enterText("HOTSPOT_PASSWORD", "1234567 ");
		assertEquals(app.getString(R.string.homeactivity_alert_message_eight), alertMessage());
		assertEquals("12345678", PresDatabase.getHotSpotPassword());
		// An empty password is accepted, and the summary falls back to its default text.
		enterText("HOTSPOT_PASSWORD", "");
		assertEquals(app.getString(R.string.prefcategory_wifihotspot_password_summary), summary("HOTSPOT_PASSWORD"));
	}

	private void choose(String key, String value) {
		tap(key);
		((ListPreference) pref(key)).setValue(value);
		idle();
	}

	@Test
	public void timerSetsARepeatingAlarmThatStopsTheHotspot() {
		open();
		// Value "3" repeats every 10 minutes, "1" removes the alarm and "17" repeats every 12
		// hours.
		choose("TIMER_INTERVAL", "3");
		assertEquals(10 * 60 * 1000, timerAlarm().interval);
		choose("TIMER_INTERVAL", "1");
		assertEquals(null, timerAlarm());
		choose("TIMER_INTERVAL", "17");
		assertEquals(12 * 60 * 60 * 1000, timerAlarm().interval);

		A.createHotspot();
		// Firing the alarm stops the hotspot and cancels the alarm itself.
		alarms().fireAlarm(timerAlarm());
		idle();
		assertFalse(hotspot.isWifiApEnabled());
		assertEquals(null, timerAlarm());
	}

	@Test
	public void batteryThresholdStopsTheHotspotAtTheLevel() {
		open();
		A.createHotspot();
		// Choosing "3" registers BatteryReceiver, and choosing "1" unregisters it.
		choose("BATTERY_LEVEL", "3");
		assertTrue(registered(BatteryReceiver.class));
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 20).putExtra(BatteryManager.EXTRA_SCALE, 100));
		idle();
		assertFalse(hotspot.isWifiApEnabled());
		choose("BATTERY_LEVEL", "1");
		assertFalse(registered(BatteryReceiver.class));
	}

	@Test
	public void startOnChargerStartsTheHotspotWhenPlugged() {
		// The sticky intent says USB is plugged in, so ticking POWER_ON_WIFI_HOTSPOT starts the
		// hotspot at once and the enable box follows.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB));
		open();
		tap("POWER_ON_WIFI_HOTSPOT");
		assertTrue(hotspot.isWifiApEnabled());
		assertTrue(((CheckBoxPreference) pref("ENABLE_WIFI_HOTSPOT")).isChecked());
		assertEquals(app.getString(R.string.homeactivity_hotspot_on), summary("ENABLE_WIFI_HOTSPOT"));
	}

	@Test
	public void shakeBoxStartsAndStopsTheShakeService() {
		open();
		// The first tap ticks the box and starts the service; the second unticks it and stops the
		// service. SHAKE_SPEED's enabled state follows the box.
		tap("SHAKE_START");
		assertEquals(ShakeService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertTrue(pref("SHAKE_SPEED").isEnabled());
		tap("SHAKE_START");
		assertEquals(ShakeService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertFalse(pref("SHAKE_SPEED").isEnabled());
	}

	@Test
	public void leavingRestartsAnEnabledShakeServiceOnlyForANewSpeed() {
		prefs().edit().putString("SHAKE_SPEED", "2000").commit();
		ActivityController<HomeActivity> controller = open();
		controller.pause();
		// A pause with the speed unchanged starts no service.
		assertNull(shadowOf(app).getNextStartedService());
		controller.resume();
		tap("SHAKE_START");
		// This drops the start made by the tap, so the next assert sees only the start made on
		// pausing.
		shadowOf(app).clearStartedServices();
		choose("SHAKE_SPEED", "1500");
		controller.pause();
		assertEquals(ShakeService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void moreAppsOpensTheStoreSearch() {
		open();
		tap("MORE_APPS");
		// The store search starts from the activity, while the rating link below shows up on the
		// app's shadow.
		Intent store = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(GlobalVariables.strMoreAppsURL, store.getData().toString());
	}

	private void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		idle();
	}

	private AlertDialog pressBack() {
		// Calls onKeyDown directly with a back key press.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void backAsksToRateUntilRated() {
		open();
		// No finishes the activity, and yes opens the rating link and keeps the activity open.
		click(pressBack(), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(home.isFinishing());

		open();
		click(pressBack(), DialogInterface.BUTTON_POSITIVE);
		assertFalse(home.isFinishing());
		assertEquals(GlobalVariables.strRateUsURL, shadowOf(app).getNextStartedActivity().getData().toString());

		open();
		// After the reset, a null here means back showed no new dialog once rated, and the
		// activity finishes at once.
		ShadowAlertDialog.reset();
		assertEquals(null, pressBack());
		assertTrue(home.isFinishing());
	}
}
