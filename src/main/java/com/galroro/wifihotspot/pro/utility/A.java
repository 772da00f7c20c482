/*
 * Application subclass that keeps app-wide state in static fields and drives the device hotspot
 * through hidden WifiManager methods found by reflection. onCreate stores the instance and the
 * WifiManager and opens PresDatabase, and the static helpers here depend on those fields being
 * set. createHotspot reads the stored settings, may start the battery listener and the turn-off
 * alarm, turns wifi off through preOperation, enables the access point and shows a notification.
 * disconnectWifiHotSopt undoes this by disabling the hotspot, cancelling the notification and
 * restoring wifi through afterOperation, the two calls being paired by the shared
 * isWifiWasOpenPreviously flag.
 */
package com.galroro.wifihotspot.pro.utility;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.SensorManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;

import com.galroro.wifihotspot.pro.R;
import com.galroro.wifihotspot.pro.database.PresDatabase;
import com.galroro.wifihotspot.pro.receiver.ShakeListener;
import com.galroro.wifihotspot.pro.receiver.TurnOffTimerReceiver;
import com.galroro.wifihotspot.pro.receiver.WifiHotspotStateChangeReceiver;
import com.galroro.wifihotspot.pro.ui.HomeActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class A extends Application
{

	/**
	 * Set in onCreate and null before it, so app() and every helper that reaches the context fail
	 * if called earlier.
	 */
	static A application;
	/**
	 * Obtained once in onCreate and reused by all wifi and hotspot calls below.
	 */
	public static WifiManager wifiManager;
	static NotificationManager mNotificationManager = null;
	/**
	 * Set only when preOperation actually switched wifi off and cleared by afterOperation, so one
	 * preOperation leads to at most one re-enable.
	 */
	static boolean isWifiWasOpenPreviously = false;
	/**
	 * The same id in showNotification and hideNotification makes a new notification replace the
	 * old one and lets cancel remove it.
	 */
	static final int INT_NOTIFICATION_ID = 12345678;
	/**
	 * Replaced on every startHotspotChangeReceiver call; stopHotspotChangeReceiver unregisters
	 * only the instance held here.
	 */
	public static WifiHotspotStateChangeReceiver chnageReceiver = null;

	public static SensorManager mSensorMgr = null;
	public static ShakeListener.OnShakeListener mShakeListener = null;
	public static ShakeListener mShaker = null;

	@Override
	public void onCreate()
	{
		application = this;
		wifiManager = (WifiManager) application
				.getSystemService(Context.WIFI_SERVICE);
		// Opened here so the PresDatabase getters used by createHotspot and startAlarmManager can
		// read the stored settings.
		PresDatabase.openDataBase(application);
	}

	public static final A app()
	{
		return application;
	}

	// /To start WIFI hotspot listener
	public static void startHotspotChangeReceiver()
	{
		chnageReceiver = new WifiHotspotStateChangeReceiver();
		IntentFilter mIntentFilter = new IntentFilter(
				"android.net.wifi.WIFI_AP_STATE_CHANGED");
		// Registered on the application context, so it stays active until
		// stopHotspotChangeReceiver unregisters it.
		app().registerReceiver(chnageReceiver, mIntentFilter);

	}

	// /To stop WIFI hotspot listener
	public static void stopHotspotChangeReceiver()
	{
		try
		{
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered; the empty catch turns an early or repeated stop into a no-op.
			app().unregisterReceiver(chnageReceiver);

		}
		catch (Exception exception)
		{

		}
	}

	// To enable or disable wifi
	public static void toggleWiFi(boolean status)
	{
		wifiManager.setWifiEnabled(status);
	}

	// To check wifi is enabled or not
	public static boolean isWifiOpen()
	{
		return wifiManager.isWifiEnabled();
	}

	// To check hotspot is on or off
	public static boolean isHotspotOn(Context context)
	{
		boolean isOn = false;
		try
		{
			// isWifiApEnabled is not public API, so it is looked up by name on the runtime class;
			// any lookup or invoke failure leaves isOn false and the hotspot is reported as off.
			Method method = wifiManager.getClass()
					.getDeclaredMethod("isWifiApEnabled");
			method.setAccessible(true);
			isOn = (Boolean) method.invoke(wifiManager);
		}
		catch (Throwable ignored)
		{

		}
		return isOn;
	}

	// To stop hotspot
	public static boolean disableHotspot(Context context)
	{
		boolean success = true;

		Method method = null;
		WifiConfiguration apConfig = null;
		try
		{
			// A null configuration with false asks the platform to turn the access point off; a
			// missing method or failed invoke returns false. getMethod sees only public methods,
			// unlike the getDeclaredMethod lookups elsewhere in this class.
			method = wifiManager.getClass().getMethod("setWifiApEnabled",
					WifiConfiguration.class, boolean.class);
			method.invoke(wifiManager, apConfig, false);

		}
		catch (Exception exception)
		{
			success = false;
		}
		return success;
	}

	// Turns wifi off, remembering that it was on
	public static void preOperation()
	{
		// Wifi is remembered only when it was on, so afterOperation never switches on wifi that
		// was already off.
		if (isWifiOpen())
		{
			isWifiWasOpenPreviously = true;
			toggleWiFi(false);
		}
	}

	// Turns wifi back on if it was on before preOperation
	public static void afterOperation()
	{
		if (isWifiWasOpenPreviously)
		{
			isWifiWasOpenPreviously = false;
			toggleWiFi(true);
		}
	}

	// This method is used to create hotspot
	public static void createHotspot()
	{
		// A stored value of 1 skips starting the battery listener or the alarm; any other value
		// starts them before the hotspot is enabled.
		if (PresDatabase.getBatteryLevel() != 1)
		{
			Utility.StartBatteryListener();
		}

		if (PresDatabase.getTimerInterval() != 1)
		{
			startAlarmManager();
		}

		// Wifi is switched off before the access point is enabled; the catch blocks below call
		// afterOperation to turn it back on.
		preOperation();

		String hotspotName = PresDatabase.getHotSpotName();
		String hotspotPassword = PresDatabase.getHotSpotPassword();

		// Every declared method named setWifiApEnabled is invoked, and each one that succeeds shows
		// the notification. If none exists, wifi stays off and no notification appears.
		Method[] wmMethods = wifiManager.getClass().getDeclaredMethods();
		for (Method method : wmMethods)
		{
			if (method.getName().equals("setWifiApEnabled"))
			{
				// A fresh configuration is built for each matching method, using the stored name
				// as SSID and the stored password as the pre-shared key.
				WifiConfiguration netConfig = new WifiConfiguration();

				netConfig.SSID = hotspotName;
				netConfig.preSharedKey = hotspotPassword;

				netConfig.allowedAuthAlgorithms
						.set(WifiConfiguration.AuthAlgorithm.OPEN);
				netConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
				netConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA);

				// WPA_PSK key management is set only when a password is stored; without one the
				// key management set stays empty.
				if (!hotspotPassword.equals(""))
				{
					netConfig.allowedKeyManagement
							.set(WifiConfiguration.KeyMgmt.WPA_PSK);
				}

				netConfig.allowedPairwiseCiphers
						.set(WifiConfiguration.PairwiseCipher.CCMP);
				netConfig.allowedPairwiseCiphers
						.set(WifiConfiguration.PairwiseCipher.TKIP);

				netConfig.allowedGroupCiphers
						.set(WifiConfiguration.GroupCipher.CCMP);
				netConfig.allowedGroupCiphers
						.set(WifiConfiguration.GroupCipher.TKIP);

				try
				{
					// The notification is shown only when the call succeeds. An invocation error
					// is printed and wifi is turned back on.
					method.invoke(wifiManager, netConfig, true); // Set
																	// the new
																	// Hotspot
																	// updadted
																	// Data
					showNotification();
				}
				catch (IllegalArgumentException e)
				{
					e.printStackTrace();
					afterOperation();
				}
				catch (IllegalAccessException e)
				{
					e.printStackTrace();
					afterOperation();
				}
				catch (InvocationTargetException e)
				{
					e.printStackTrace();
					afterOperation();
				}
			}
		}
	}

	// This method is used to stop hotspot
	public static void disconnectWifiHotSopt()
	{

		// The hotspot is disabled only when reported on, but the notification is always cancelled
		// and wifi restored, so calling this while the hotspot is off still clears both.
		if (isHotspotOn(application))
		{
			disableHotspot(application);
		}
		hideNotification();
		afterOperation();
	}

	// To set timer
	// According to timer interval it gives time and set timer
	public static void startAlarmManager()
	{
		// Stored values 1 to 17 choose a stop or a fixed period and any other value leaves alarms
		// as they are; for example 7 gives 2*60*60*1000 = 7,200,000 ms, and the largest, 12 hours,
		// is 43,200,000 ms, well inside int range.
		int interval = PresDatabase.getTimerInterval();
		switch (interval)
		{
		// 1 cancels any pending alarm instead of scheduling one.
		case 1:
			stopAlarmManager();
			break;
		case 2:
			// 5 min
			startAlarmManager(5 * 60 * 1000);
			break;
		case 3:
			// 10 min
			startAlarmManager(10 * 60 * 1000);
			break;

		case 4:
			// 15 min
			startAlarmManager(15 * 60 * 1000);
			break;

		case 5:
			// 30 min
			startAlarmManager(30 * 60 * 1000);
			break;

		case 6:
			// 1 hours
			startAlarmManager(60 * 60 * 1000);
			break;

		case 7:
			// 2 hrs
			startAlarmManager(2 * 60 * 60 * 1000);
			break;

		case 8:
			// 3 hrs
			startAlarmManager(3 * 60 * 60 * 1000);
			break;

		case 9:
			// 4 hrs
			startAlarmManager(4 * 60 * 60 * 1000);
			break;

		case 10:
			// 5 hrs
			startAlarmManager(5 * 60 * 60 * 1000);
			break;

		case 11:
			// 6 hrs
			startAlarmManager(6 * 60 * 60 * 1000);
			break;

		case 12:
			// 7 hrs
			startAlarmManager(7 * 60 * 60 * 1000);
			break;

		case 13:
			// 8 hrs
			startAlarmManager(8 * 60 * 60 * 1000);
			break;

		case 14:
			// 9 hrs
			startAlarmManager(9 * 60 * 60 * 1000);
			break;

		case 15:
			// 10 hrs
			startAlarmManager(10 * 60 * 60 * 1000);
			break;

		case 16:
			// 11 hrs
			startAlarmManager(11 * 60 * 60 * 1000);
			break;

		case 17:
			// 12 hrs
			startAlarmManager(12 * 60 * 60 * 1000);
			break;

		default:
			break;
		}
	}

	/**
	 * The alarm first fires millisecond ms after now, then repeats at that period and wakes the
	 * device; for example 300000 fires at 5 minutes and every 5 minutes after. Request code 0 with
	 * no flags yields a PendingIntent equal to the one stopAlarmManager builds, so scheduling
	 * again replaces the earlier alarm and stopAlarmManager can cancel it.
	 */
	public static void startAlarmManager(int millisecond)
	{
		Intent objIntent = new Intent(application, TurnOffTimerReceiver.class);
		PendingIntent objSender = PendingIntent.getBroadcast(application, 0,
				objIntent, 0);
		AlarmManager objAlarm = (AlarmManager) application
				.getSystemService(Context.ALARM_SERVICE);
		objAlarm.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				SystemClock.elapsedRealtime() + millisecond, millisecond,
				objSender);
	}

	public static void stopAlarmManager()
	{
		// Builds an intent equal to the one in startAlarmManager(int), so cancel matches the
		// scheduled alarm.
		Intent intent = new Intent(application, TurnOffTimerReceiver.class);
		PendingIntent sender = PendingIntent.getBroadcast(application, 0,
				intent, 0);
		AlarmManager alarmManager = (AlarmManager) application
				.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(sender);
	}

	// Create Notification
	public static void showNotification()
	{
		String strMessage = application
				.getString(R.string.homeactivity_notification_summary);

		NotificationCompat.Builder mBuilder;
		// Not ongoing, so the user can swipe it away; tapping it opens HomeActivity through the
		// intent set below.
		mBuilder = new NotificationCompat.Builder(application)
				.setPriority(NotificationCompat.PRIORITY_MAX)
				.setOngoing(false).setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(application.getString(R.string.app_name))
				.setContentText(strMessage);

		// Creates an explicit intent for an Activity in your app
		Intent resultIntent = new Intent(application, HomeActivity.class);

		// FLAG_UPDATE_CURRENT keeps the existing PendingIntent for this request code and replaces
		// its extras with the new intent's.
		PendingIntent resultPendingIntent = PendingIntent.getActivity(
				application, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(resultPendingIntent);
		// Gets an instance of the NotificationManager service
		mNotificationManager = (NotificationManager) application
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Builds the notification and issues it.
		mNotificationManager.notify(INT_NOTIFICATION_ID, mBuilder.build());
	}

	public static void hideNotification()
	{
		// Fetched again because mNotificationManager is set only by showNotification and may still
		// be null here.
		mNotificationManager = (NotificationManager) application
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(INT_NOTIFICATION_ID);
	}
}
