/*
 * Tests the home screen widget. Placing a widget and firing its KeepAlive alarm registers the
 * hotspot-change receiver, marks the widget as running and draws the power icon. Taps, hotspot
 * changes from elsewhere and removal of the last widget are then checked against the hotspot, the
 * registered receivers, the alarms and the icon's drawable.
 */
package com.galroro.wifihotspot.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ImageView;

import com.galroro.wifihotspot.pro.database.SharDatabase;
import com.galroro.wifihotspot.pro.receiver.KeepAlive;
import com.galroro.wifihotspot.pro.receiver.TurnOffTimerReceiver;
import com.galroro.wifihotspot.pro.receiver.WifiHotspotStateChangeReceiver;
import com.galroro.wifihotspot.pro.utility.A;
import com.galroro.wifihotspot.pro.widget.HotspotWidgetProvider;

import org.junit.Test;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowNotificationManager;

public class WidgetTest extends AppTest {
	private int widgetId;

	private ShadowAppWidgetManager homeScreen() {
		return shadowOf(AppWidgetManager.getInstance(app));
	}

	/** Places the widget; its KeepAlive alarm fires at once on a phone. */
	private void place() {
		widgetId = homeScreen().createWidget(HotspotWidgetProvider.class, R.layout.ui_wifi_hotspot_widget);
		// alarmFor gives null when KeepAlive is not scheduled, and firing then fails.
		alarms().fireAlarm(alarmFor(KeepAlive.class));
		idle();
	}

	private ImageView powerButton() {
		return homeScreen().getViewFor(widgetId).findViewById(R.id.widget_btn_power);
	}

	private String icon() {
		// The icon is named by the resource the drawable was created from, such as
		// "ic_hotspot_off".
		return app.getResources().getResourceEntryName(shadowOf(powerButton().getDrawable()).getCreatedFromResId());
	}

	private void tap() {
		powerButton().performClick();
		idle();
	}

	@Test
	public void placingStartsTheReceiverAlarmAndView() {
		place();
		assertTrue(registered(WifiHotspotStateChangeReceiver.class));
		// The KeepAlive alarm repeats every 900000 ms, that is, 15 minutes.
		assertEquals(900000L, alarmFor(KeepAlive.class).interval);
		// The database is opened before the running flag is read.
		SharDatabase.openDataBase(app);
		assertTrue(SharDatabase.isWidgetRunning());
		assertEquals("ic_hotspot_off", icon());
	}

	@Test
	public void tappingTurnsTheHotspotOnThenOff() throws Exception {
		place();
		tap();
		// Turning on is awaited, while turning off is checked right after the idle.
		idleUntil(() -> hotspot.isWifiApEnabled());
		assertEquals("ic_hotspot_on", icon());
		tap();
		assertFalse(hotspot.isWifiApEnabled());
		assertEquals("ic_hotspot_off", icon());
	}

	@Test
	public void tappingWithoutMobileDataGivesUpOffTheMainThread() throws Exception {
		ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
		shadowOf(app.getSystemService(ConnectivityManager.class).getNetworkInfo(ConnectivityManager.TYPE_MOBILE))
				.setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		A.toggleWiFi(true);
		place();
		tap();
		// A single idle must finish within half a second, which shows the failing start does not
		// hold the main thread. The test then waits for the one notification it ends with.
		Thread.sleep(1000); // the tap's thread is animating by now
		long start = System.nanoTime();
		idle();
		assertTrue("main thread blocked", System.nanoTime() - start < 500_000_000L);
		idleUntil(() -> notifications.size() == 1);
		assertTrue(A.isWifiOpen());
		assertFalse(hotspot.isWifiApEnabled());
		assertEquals("ic_hotspot_off", icon());
	}

	@Test
	public void hotspotChangesElsewhereUpdateTheIcon() {
		place();
		A.createHotspot();
		idle();
		assertEquals("ic_hotspot_on", icon());
		// The timer receiver turns the hotspot off, and the icon follows through the
		// hotspot-change receiver.
		app.sendBroadcast(new Intent(app, TurnOffTimerReceiver.class));
		idle();
		assertEquals("ic_hotspot_off", icon());
	}

	@Test
	public void removingTheLastWidgetStopsTheReceiverAndAlarm() {
		place();
		// This is the broadcast the provider gets when its last widget is removed.
		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED).setClass(app, HotspotWidgetProvider.class));
		idle();
		assertFalse(registered(WifiHotspotStateChangeReceiver.class));
		assertNull(alarmFor(KeepAlive.class));
		assertFalse(SharDatabase.isWidgetRunning());
	}
}
