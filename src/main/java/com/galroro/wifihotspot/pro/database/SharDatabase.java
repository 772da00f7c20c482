/*
 * Keeps the app's runtime flags RUNNING, WIDGET_RUNNING and RATE_BUTTON_CLICK in the named
 * preferences file GlobalVariables.strShareDataName. openDataBase must be called before any getter
 * or setter. It stores the preferences and one editor in static fields that every method shares.
 * Each setter writes through that single editor and commits at once.
 */
package com.galroro.wifihotspot.pro.database;

import android.content.Context;
import android.content.SharedPreferences;

import com.galroro.wifihotspot.pro.utility.GlobalVariables;

public class SharDatabase {

	private static SharedPreferences.Editor PreEditor;
	private static SharedPreferences ShPre;

	public static void openDataBase(Context cntx) {
		ShPre = cntx.getSharedPreferences(GlobalVariables.strShareDataName, Context.MODE_WORLD_READABLE);
		PreEditor = ShPre.edit();
		SharDatabase.setPreferences(ShPre, PreEditor);
	}

	/**
	 * Replaces the static preferences and editor pair; openDataBase passes the pair it has just
	 * built.
	 */
	public static void setPreferences(SharedPreferences p, SharedPreferences.Editor e) {
		ShPre = p;
		PreEditor = e;
	}
	
	/**
	 * Resets all three flags to false in a single commit.
	 */
	public static void createDataBase() {
		PreEditor.putBoolean("RUNNING", false);
		PreEditor.putBoolean("WIDGET_RUNNING", false);
		PreEditor.putBoolean("RATE_BUTTON_CLICK", false);
		PreEditor.commit();
	}
	
	public static boolean getRateButtonClick() {
		return ShPre.getBoolean("RATE_BUTTON_CLICK", false);
	}
	
	public static void setRateButtonClick(boolean value) {
		PreEditor.putBoolean("RATE_BUTTON_CLICK", value);
		PreEditor.commit();
	}
	
	public static boolean isWidgetRunning() {
		return ShPre.getBoolean("WIDGET_RUNNING", false);
	}
	
	public static void setWidgetRunning(boolean value) {
		PreEditor.putBoolean("WIDGET_RUNNING", value);
		PreEditor.commit();
	}

	public static boolean getRunning() {
		return ShPre.getBoolean("RUNNING", false);
	}
	
	public static void setRunning(boolean value) {
		PreEditor.putBoolean("RUNNING", value);
		PreEditor.commit();
	}

}
