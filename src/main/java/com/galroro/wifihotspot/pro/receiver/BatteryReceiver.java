/*
 * Checks each battery broadcast against the user's low-battery choice and shuts the hotspot down
 * when the charge has fallen to that threshold. The stored choice code is read from PresDatabase
 * and mapped to a percentage before the comparison.
 */
package com.galroro.wifihotspot.pro.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.galroro.wifihotspot.pro.database.PresDatabase;
import com.galroro.wifihotspot.pro.utility.A;

public class BatteryReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		PresDatabase.openDataBase(context);
        // A missing extra defaults to -1; the guard below then leaves batteryPct at 0. For
        // example, level 45 with scale 200 gives 4500 / 200 = 22.
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        int batteryPct = 0;
        if (level >= 0 && scale > 0) {
            batteryPct = (level * 100) / scale;
        }
		int batteryLevel = PresDatabase.getBatteryLevel();
		// Codes 1 to 6 map to 1, 10, 20, 30, 40 and 50 percent; any other code passes through
		// unchanged as the threshold.
		switch (batteryLevel) {
			case 1:
				batteryLevel = 1;
				break;
			case 2:
				batteryLevel = 10;
				break;
			case 3:
				batteryLevel = 20;
				break;
			case 4:
				batteryLevel = 30;
				break;
			case 5:
				batteryLevel = 40;
				break;
			case 6:
				batteryLevel = 50;
				break;
		}
		// A threshold of 1 never triggers. With code 3 the threshold is 20, so a reading of 18%
		// disconnects the hotspot.
		if(batteryLevel != 1 && batteryPct <= batteryLevel) {
			A.disconnectWifiHotSopt();
		}
	}
	
}
