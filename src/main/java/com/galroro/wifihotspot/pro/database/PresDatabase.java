/*
 * Reads user settings from the app's default shared preferences through static getters.
 * openDataBase must run first, since it fills the static prefs field that every getter reads;
 * before that, any getter throws a NullPointerException. Numeric settings are stored as strings
 * and converted with StrUtil.parseInt.
 */
package com.galroro.wifihotspot.pro.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.galroro.wifihotspot.pro.utility.StrUtil;

public class PresDatabase {
	private static SharedPreferences prefs;

	public static void openDataBase(Context cntx) {
		prefs = PreferenceManager.getDefaultSharedPreferences(cntx);
	}
	
	public static boolean isWiFiHotspotActive(){
		return prefs.getBoolean("ENABLE_WIFI_HOTSPOT", false);
	}

	public static String getHotSpotName(){
		return prefs.getString("HOTSPOT_NAME", "Arytan");
	}

	public static String getHotSpotPassword(){
		return prefs.getString("HOTSPOT_PASSWORD", "");
	}

	public static int getTimerInterval(){
		// The interval is kept as a string preference with a default of "1", so it is parsed on
		// each read.
		String timerLevel = prefs.getString("TIMER_INTERVAL", "1");
		return StrUtil.parseInt(timerLevel);
	}

	public static boolean isPowerOnWiFiHotspot(){
		return prefs.getBoolean("POWER_ON_WIFI_HOTSPOT", false);
	}
	public static boolean isPowerOffWiFiHotspot(){
		return prefs.getBoolean("POWER_OFF_WIFI_HOTSPOT", false);
	}
	public static int getBatteryLevel(){
		// Returns the stored choice code (default 1), not a percentage; BatteryReceiver maps the
		// code to a percentage.
		String batteryLevel = prefs.getString("BATTERY_LEVEL", "1");
		return StrUtil.parseInt(batteryLevel);
	}
	public static boolean isShakeEnabled(){
		return prefs.getBoolean("SHAKE_START", false);
	}
	public static int getShakeInterval(){
		// The default of 1500 is the force value that ShakeListener compares its computed speed
		// against.
		String timerLevel = prefs.getString("SHAKE_SPEED", "1500");
		return StrUtil.parseInt(timerLevel);
	}

}
