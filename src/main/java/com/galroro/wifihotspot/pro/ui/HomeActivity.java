/*
 * Shows the app's settings screen and reacts to its preferences. It starts or stops the hotspot,
 * checks new hotspot name and password lengths, switches the alarm and battery listeners, and
 * starts or stops ShakeService. Stored values are read through PresDatabase, which onCreate opens
 * before any listener is set. Click listeners record a setting's old value before its editor
 * opens, and onSharedPreferenceChanged later compares against it or restores it. Starting the
 * hotspot runs on a worker thread that polls the data connection and posts all UI work through
 * handler to the main thread.
 */
package com.galroro.wifihotspot.pro.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.KeyEvent;

import com.galroro.wifihotspot.pro.R;
import com.galroro.wifihotspot.pro.database.PresDatabase;
import com.galroro.wifihotspot.pro.database.SharDatabase;
import com.galroro.wifihotspot.pro.service.ShakeService;
import com.galroro.wifihotspot.pro.utility.A;
import com.galroro.wifihotspot.pro.utility.NetworkStatus;
import com.galroro.wifihotspot.pro.utility.Utility;

public class HomeActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
	/**
	 * Captured when the matching preference is clicked, so updatePreference can restore a rejected
	 * value or skip a change to the same number.
	 */
	String strHotspotNameBeforeChange, strHotspotPasswordBeforeChange;
	int intPrevTimerNumber, intPrevBatteryValue;
	Handler handler;
	private ProgressDialog dialog = null;
	/**
	 * Dialog ids passed to showDialog and switched on in onCreateDialog.
	 */
	final int DIALOG_ALERT_NAME = 1;
	final int DIALOG_ALERT_PASSWORD = 2;
	final int DIALOG_ALERT_NO_INTERNET = 3;
	final int DIALOG_ALERT_RATEUS = 4;
	/**
	 * Set in onResume and compared in onPause with the stored shake interval. A difference restarts
	 * an enabled ShakeService so the new interval takes effect.
	 */
	int preShakeInterval = 1500;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
		PresDatabase.openDataBase(this);
		handler = new Handler();
		// A battery level of 1 means the battery listener is off, and any other value starts it;
		// updatePreference applies the same rule.
		if (PresDatabase.getBatteryLevel() != 1) {
			Utility.StartBatteryListener();
		} else {
			Utility.StopBatteryListener();
		}

		// Registered before the two direct updatePreference calls, which fill the name and
		// password summaries from the stored values.
		startKeyChangeListener();

		updatePreference("HOTSPOT_NAME");
		updatePreference("HOTSPOT_PASSWORD");

		if (PresDatabase.isShakeEnabled()) {
			findPreference("SHAKE_SPEED").setEnabled(true);
		} else {
			findPreference("SHAKE_SPEED").setEnabled(false);
		}

		// ' SETTINGS PREFERENCE'

		Preference prefActivateWiFiHotspot = findPreference("ENABLE_WIFI_HOTSPOT");
		prefActivateWiFiHotspot.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			public boolean onPreferenceClick(Preference preference) {
				// True takes the polled start path; false disconnects at once and shows the off
				// summary.
				if (PresDatabase.isWiFiHotspotActive()) {

					updateActivateWiFiHotSpotCheckBoxSummary(getString(R.string.homeactivity_alert_starting_hotspot));
					try {
						// Polls the data connection a few times before giving up
						Thread t = new Thread(new Runnable() {
							public void run() {
								// The progress dialog has to be created on the main thread, so it
								// is posted instead of shown from this worker.
								handler.post(handlerForStartProgress);
								A.preOperation();

								// Checks at 0 s, then after waits of 3, 2, 2 and 2 seconds, which
								// is five checks over about 9 seconds. The first success posts
								// handlerUpdateSummary and the progress dismissal. Only the fifth
								// failure runs A.afterOperation and posts the no-internet alert.
								if (NetworkStatus.isDataConnectionEnable(HomeActivity.this)) {
									handler.post(handlerUpdateSummary);
									handler.post(handlerForStopProgress);
								} else {
									try {
										// An interruption only cuts the wait short, and the next
										// check still runs.
										Thread.sleep(3000);
									} catch (InterruptedException e) {

									}
									if (NetworkStatus.isDataConnectionEnable(HomeActivity.this)) {
										handler.post(handlerUpdateSummary);
										handler.post(handlerForStopProgress);
									} else {
										try {
											Thread.sleep(2000);
										} catch (InterruptedException e) {

										}
										if (NetworkStatus.isDataConnectionEnable(HomeActivity.this)) {
											handler.post(handlerUpdateSummary);
											handler.post(handlerForStopProgress);
										} else {
											try {
												Thread.sleep(2000);
											} catch (InterruptedException e) {

											}
											if (NetworkStatus.isDataConnectionEnable(HomeActivity.this)) {
												handler.post(handlerUpdateSummary);
												handler.post(handlerForStopProgress);
											} else {
												try {
													Thread.sleep(2000);
												} catch (InterruptedException e) {

												}
												if (NetworkStatus.isDataConnectionEnable(HomeActivity.this)) {
													handler.post(handlerUpdateSummary);
													handler.post(handlerForStopProgress);
												} else {
													// Posts run in order on the main looper, so the
													// progress dialog is gone before the alert appears.
													handler.post(handlerForStopProgress);
													A.afterOperation();
													handler.post(handlerDisplayAlert);
												}
											}
										}
									}
								}
							}
						});
						t.start();
					} catch (Exception e) {

					}
				} else {
					A.disconnectWifiHotSopt();
					updateActivateWiFiHotSpotCheckBoxSummary(getString(R.string.homeactivity_hotspot_off));
				}
				// Returning false does not mark the click as handled, so Preference continues its
				// own click processing.
				return false;
			}
		});

		Preference prefHotspotName = findPreference("HOTSPOT_NAME");
		prefHotspotName.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				// Saved so updatePreference can put the old name back if the new one is rejected.
				strHotspotNameBeforeChange = PresDatabase.getHotSpotName();
				return false;
			}
		});

		Preference prefHotspotPassword = findPreference("HOTSPOT_PASSWORD");
		prefHotspotPassword.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				strHotspotPasswordBeforeChange = PresDatabase.getHotSpotPassword();
				return false;
			}
		});

		// ' AUTO OPERATIONS PREFERENCE'

		Preference prefHotspotTimer = findPreference("TIMER_INTERVAL");
		prefHotspotTimer.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				// Saved so that picking the same interval again leaves the alarm untouched.
				intPrevTimerNumber = PresDatabase.getTimerInterval();
				return false;
			}
		});

		Preference prefBatteryLevel = findPreference("BATTERY_LEVEL");
		prefBatteryLevel.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				intPrevBatteryValue = PresDatabase.getBatteryLevel();
				return false;
			}
		});

		Preference prefPowerOnHotspot = findPreference("POWER_ON_WIFI_HOTSPOT");
		prefPowerOnHotspot.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				// Acts only when the option is switched on and AC or USB power is plugged in at
				// that moment; otherwise nothing changes.
				if (PresDatabase.isPowerOnWiFiHotspot()) {
					if (isPowerConnected(HomeActivity.this)) {
						A.createHotspot();
						updateActivateWiFiHotSpotCheckBoxSummary(getString(R.string.homeactivity_hotspot_on));
						updateActivateWiFiHotSpotCheckBox(true);
					}
				}
				return false;
			}
		});

		// ' GESTURE PREFERENCE'

		Preference prefShake = findPreference("SHAKE_START");
		prefShake.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				// Starting a running service delivers another onStartCommand, which builds a new
				// ShakeListener. SHAKE_SPEED is editable only while shake is on.
				if (PresDatabase.isShakeEnabled()) {
					startService(new Intent(HomeActivity.this, ShakeService.class));
					findPreference("SHAKE_SPEED").setEnabled(true);
				} else {
					stopService(new Intent(HomeActivity.this, ShakeService.class));
					findPreference("SHAKE_SPEED").setEnabled(false);
				}
				return false;
			}
		});

		// ' more apps'

		Preference prefMoreApps = findPreference("MORE_APPS");
		prefMoreApps.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				Utility.moreApps(HomeActivity.this);
				return false;
			}
		});
	}

	private void startKeyChangeListener() {
		// The activity itself is the listener: it is registered in onCreate and onResume and
		// unregistered in onPause.
		SharedPreferences sharedPref = getPreferenceScreen().getSharedPreferences();
		sharedPref.registerOnSharedPreferenceChangeListener(this);
	}

	public static boolean isPowerConnected(Context context) {
		// A null receiver returns the last sticky ACTION_BATTERY_CHANGED intent without
		// registering anything. EXTRA_PLUGGED falls back to -1, and only AC or USB count, so
		// wireless charging gives false.
		Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
		return (plugged == BatteryManager.BATTERY_PLUGGED_AC) || (plugged == BatteryManager.BATTERY_PLUGGED_USB);
	}

	private void updateActivateWiFiHotSpotCheckBox(boolean status) {
		Preference preference = findPreference("ENABLE_WIFI_HOTSPOT");
		// If the key maps to another preference type, the instanceof check makes the call do
		// nothing.
		if (preference instanceof CheckBoxPreference) {
			CheckBoxPreference checkPreference = (CheckBoxPreference) preference;
			checkPreference.setChecked(status);
		}
	}

	private void updateActivateWiFiHotSpotCheckBoxSummary(String summary) {
		Preference preference = findPreference("ENABLE_WIFI_HOTSPOT");
		if (preference instanceof CheckBoxPreference) {
			CheckBoxPreference checkPreference = (CheckBoxPreference) preference;
			checkPreference.setSummary(summary);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		startKeyChangeListener();
		// Each time the screen returns, the checkbox is reset from the live hotspot state, not
		// from the stored preference.
		preShakeInterval = PresDatabase.getShakeInterval();
		if (A.isHotspotOn(HomeActivity.this)) {
			updateActivateWiFiHotSpotCheckBoxSummary(getString(R.string.homeactivity_hotspot_on));
			updateActivateWiFiHotSpotCheckBox(true);
		} else {
			updateActivateWiFiHotSpotCheckBoxSummary(getString(R.string.homeactivity_hotspot_off));
			updateActivateWiFiHotSpotCheckBox(false);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Unregistered so that edits made while the screen is paused do not reach
		// updatePreference.
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);

		int newShakeInterval = PresDatabase.getShakeInterval();
		// A restart reruns onStartCommand with a fresh ShakeListener. For example, 1500 read on
		// resume and 2000 read here restarts the service, but only when shake is enabled.
		if (preShakeInterval != newShakeInterval && PresDatabase.isShakeEnabled()) {
			startService(new Intent(this, ShakeService.class));
		}
	}

	/**
	 * Every changed key arrives here; keys not matched in updatePreference are ignored.
	 */
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		updatePreference(key);
	}

	private void updatePreference(String key) {
		if (key.equals("HOTSPOT_PASSWORD")) {
			Preference preference = findPreference(key);
			if (preference instanceof EditTextPreference) {
				EditTextPreference editTextPreference = (EditTextPreference) preference;
				// A blank password keeps the hint summary. "abc123" (6 characters after trim)
				// shows the alert and restores the value saved on click, which fires this listener
				// again with that value. "abcd1234" becomes the summary.
				if (editTextPreference.getText().trim().length() == 0) {
					editTextPreference.setSummary(getString(R.string.prefcategory_wifihotspot_password_summary));
				} else if (editTextPreference.getText().trim().length() < 8) {
					showDialog(DIALOG_ALERT_PASSWORD);
					editTextPreference.setText(strHotspotPasswordBeforeChange);
				} else {
					editTextPreference.setSummary(editTextPreference.getText());
				}
			}
		}

		else if (key.equals("HOTSPOT_NAME")) {
			Preference preference = findPreference(key);
			if (preference instanceof EditTextPreference) {
				EditTextPreference editTextPreference = (EditTextPreference) preference;
				// Trimmed names under 6 characters, blank included, are rejected. "MyNet" (5)
				// shows the alert and reverts; "MyNet1" becomes the summary.
				if (editTextPreference.getText().trim().length() == 0
						|| editTextPreference.getText().trim().length() < 6) {
					showDialog(DIALOG_ALERT_NAME);
					editTextPreference.setText(strHotspotNameBeforeChange);
				} else
					editTextPreference.setSummary(editTextPreference.getText());

			}
		}

		else if (key.equals("TIMER_INTERVAL")) {
			int intNewTimerNumber = PresDatabase.getTimerInterval();
			if (intPrevTimerNumber != intNewTimerNumber) {
				// A new timer value of 1 stops the alarm and any other new value starts it; an
				// unchanged value does nothing.
				if (intNewTimerNumber == 1) {
					A.stopAlarmManager();
				} else {
					A.startAlarmManager();
				}
			}

		}

		else if (key.equals("BATTERY_LEVEL")) {
			// Compared with the value captured on click, so reselecting the same level does not
			// restart or stop the battery listener.
			int intNewBatteryValue = PresDatabase.getBatteryLevel();
			if (intPrevBatteryValue != intNewBatteryValue) {
				if (intNewBatteryValue == 1) {
					Utility.StopBatteryListener();
				} else {
					Utility.StartBatteryListener();
				}
			}

		}

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Unknown ids return null. Activity caches each created dialog by id and reuses it on
		// later showDialog calls.
		Dialog dialog = null;
		switch (id) {
			case DIALOG_ALERT_NAME:
				dialog = new AlertDialog.Builder(this)
						.setTitle(getString(R.string.homeactivity_alert))
						.setMessage(getString(R.string.homeactivity_alert_message_six))
						.setCancelable(true)
						.setPositiveButton(getString(R.string.homeactivity_alert_ok),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										dialog.cancel();
										dialog.dismiss();
									}
								}).create();
				break;

			case DIALOG_ALERT_PASSWORD:
				dialog = new AlertDialog.Builder(this)
						.setTitle(getString(R.string.homeactivity_alert))
						.setMessage(getString(R.string.homeactivity_alert_message_eight))
						.setCancelable(true)
						.setPositiveButton(getString(R.string.homeactivity_alert_ok),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										dialog.cancel();
										dialog.dismiss();
									}
								}).create();
				break;

			case DIALOG_ALERT_NO_INTERNET:
				dialog = new AlertDialog.Builder(this)
						.setTitle(getString(R.string.homeactivity_alert))
						.setMessage(getString(R.string.homeactivity_alert_no_internet))
						.setCancelable(true)
						.setPositiveButton(getString(R.string.homeactivity_alert_ok),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										dialog.cancel();
										dialog.dismiss();
									}
								}).create();
				break;
			case DIALOG_ALERT_RATEUS:
				dialog = new AlertDialog.Builder(this)
						.setTitle(getString(R.string.alert_dialog_rateus_title))
						.setMessage(getString(R.string.alert_dialog_rateus_discription))
						.setCancelable(true)
						.setNegativeButton(R.string.alert_dialog_rateus_button_exit,
								new DialogInterface.OnClickListener() {
									// Exit closes the activity; Rate calls Utility.rateApp and
									// leaves the activity open.
									public void onClick(DialogInterface dialog, int which) {
										dialog.cancel();
										dialog.dismiss();
										HomeActivity.this.finish();
									}
								})
						.setPositiveButton(getString(R.string.alert_dialog_rateus_button_rate),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										dialog.cancel();
										dialog.dismiss();
										Utility.rateApp(HomeActivity.this);
									}
								}).create();
				break;

			default:
				break;
		}
		return dialog;
	}

	/**
	 * Clearing the field after dismissing lets a later start build a new progress dialog. If
	 * dialog is null, dismiss throws into the empty catch.
	 */
	private Runnable handlerForStopProgress = new Runnable() {
		public void run() {
			try {
				dialog.dismiss();
				dialog = null;
			} catch (Exception e) {

			}
		}
	};

	private Runnable handlerForStartProgress = new Runnable() {
		public void run() {
			dialog = ProgressDialog.show(HomeActivity.this, "",
					getString(R.string.homeactivity_alert_starting_hotspot), true);
			// Cancelable, so Back can hide the spinner while the worker keeps polling.
			dialog.setCancelable(true);
		}
	};

	private Runnable handlerUpdateSummary = new Runnable() {
		public void run() {
			// Runs on the main thread, so the hotspot is created there only after a data
			// connection was found.
			A.createHotspot();
			updateActivateWiFiHotSpotCheckBoxSummary(getString(R.string.homeactivity_hotspot_on));
		}
	};

	private Runnable handlerDisplayAlert = new Runnable() {
		public void run() {
			showDialog(DIALOG_ALERT_NO_INTERNET);
			// Unchecks the box so it matches the failed start.
			updateActivateWiFiHotSpotCheckBox(false);
			updateActivateWiFiHotSpotCheckBoxSummary(getString(R.string.homeactivity_activation_failed));
		}
	};

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {
			// Back is always consumed here. The activity finishes directly only after SharDatabase
			// records a rate click; otherwise the rate dialog's buttons decide.
			case KeyEvent.KEYCODE_BACK: {
				handled = true;
				SharDatabase.openDataBase(this);
				if (SharDatabase.getRateButtonClick() != true) {
					showDialog(DIALOG_ALERT_RATEUS);
				} else {
					finish();
				}
				break;
			}
		}
		return handled ? true : super.onKeyDown(keyCode, event);
	}

}
