/*
 * Runs a started service that builds a ShakeListener and stores it in the shared A.mShaker. On
 * each shake, when the stored shake setting is on, it vibrates and toggles the hotspot: it
 * disconnects the hotspot if it is on, otherwise it calls Utility.stopWifiEnableDataConnection.
 * onDestroy pauses the listener and clears the shared sensor fields in A.
 */
package com.galroro.wifihotspot.pro.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import com.galroro.wifihotspot.pro.R;
import com.galroro.wifihotspot.pro.database.PresDatabase;
import com.galroro.wifihotspot.pro.receiver.ShakeListener;
import com.galroro.wifihotspot.pro.utility.A;
import com.galroro.wifihotspot.pro.utility.Utility;

public class ShakeService extends Service {
	boolean isHotspotState = false;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		boolean isShakeEnabled = true;
		try {
			// When the ShakeListener constructor throws UnsupportedOperationException, shake is
			// marked unsupported and a short toast is shown.
			A.mShaker = new ShakeListener(this);
		} catch (UnsupportedOperationException e) {
			isShakeEnabled = false;
			Toast.makeText(this, ShakeService.this.getString(R.string.ui_shakesupport), Toast.LENGTH_SHORT).show();
		}

		if (A.mShaker != null || isShakeEnabled) {
			PresDatabase.openDataBase(ShakeService.this);
			A.mShaker.setOnShakeListener(new ShakeListener.OnShakeListener() {
				public void onShake() {
					if (PresDatabase.isShakeEnabled() && !isHotspotState) {
						Utility.vibratePhone();
						if (A.isHotspotOn(ShakeService.this)) {
							isHotspotState = false;
							A.disconnectWifiHotSopt();
						} else {
							isHotspotState = true;
							Utility.stopWifiEnableDataConnection();
							isHotspotState = false;
						}
					}
				}
			});
		}

		// START_STICKY asks the system to recreate the service after it is killed.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			A.mShaker.pause();
		} catch (Exception e) {

		} finally {
			A.mShaker = null;
			A.mSensorMgr = null;
			A.mShakeListener = null;

		}
	}
}
