/*
 * Holds shared constants: the shared-preference file name, the widget power action, store links
 * for rating and for more apps, and the keys of the settings screen entries.
 */
package com.galroro.wifihotspot.pro.utility;

public class GlobalVariables
{
	// For share preference name
	public static String strShareDataName = "wifihotspot";
	/**
	 * Set as the action of the widget power button intent in UpdateView, letting the widget
	 * provider recognise that click.
	 */
	public static String strPowerKEY = "WIFI_HOTSPOT_POWER";
	/**
	 * Opened with ACTION_VIEW by Utility.rateApp.
	 */
	public static String strRateUsURL = "market://details?id=com.galroro.wifihotspot.pro";
	public static String strMoreAppsURL = "market://search?q=pub:Sample Developer";

	// For preference screen

	public final static String KEY_CHECKBOX_ACTIVATE_HOTSPOT_PPREFERENCE = "ENABLE_WIFI_HOTSPOT";

	public final static String KEY_CHECKBOX_POWER_ON_HOTSPOT_PPREFERENCE = "POWER_ON_WIFI_HOTSPOT";

	public final static String KEY_EDITTEXT_HOTSPOT_NAME_PPREFERENCE = "HOTSPOT_NAME";

	public final static String KEY_EDITTEXT_HOTSPOT_PASSWORD_PPREFERENCE = "HOTSPOT_PASSWORD";

	public final static String KEY_LIST_HOTSPOT_TIMER_PPREFERENCE = "TIMER_INTERVAL";

	public final static String KEY_LIST_SHAKE_SPEED_PPREFERENCE = "SHAKE_SPEED";

	public final static String KEY_LIST_BATTERY_LEVEL_PPREFERENCE = "BATTERY_LEVEL";

	public final static String KEY_CHECKBOX_SHAKE_START_PPREFERENCE = "SHAKE_START";

	public final static String KEY_MORE_APPS_PPREFERENCE = "MORE_APPS";
}
