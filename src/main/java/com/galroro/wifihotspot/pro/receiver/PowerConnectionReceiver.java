/*
 * Acts on charger plug and unplug broadcasts according to two user settings. On connect it
 * vibrates, creates the hotspot and then calls Utility.stopWifiEnableDataConnection. On disconnect
 * it shuts the hotspot down.
 */
package com.galroro.wifihotspot.pro.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galroro.wifihotspot.pro.database.PresDatabase;
import com.galroro.wifihotspot.pro.utility.A;
import com.galroro.wifihotspot.pro.utility.Utility;

public class PowerConnectionReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		PresDatabase.openDataBase(context);
		// Actions are matched case-insensitively; any other action does nothing.
		if(intent.getAction().equalsIgnoreCase("android.intent.action.ACTION_POWER_CONNECTED")) {
			if(PresDatabase.isPowerOnWiFiHotspot()) {
				Utility.vibratePhone();
				A.createHotspot();
				Utility.stopWifiEnableDataConnection();
			}
		} else if(intent.getAction().equalsIgnoreCase("android.intent.action.ACTION_POWER_DISCONNECTED")) {
			if(PresDatabase.isPowerOffWiFiHotspot()) {
				A.disconnectWifiHotSopt();
			}
		}
	}

}
