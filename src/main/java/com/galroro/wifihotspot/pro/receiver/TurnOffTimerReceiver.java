/*
 * On any broadcast, shuts the hotspot down through A and then stops the alarm with
 * A.stopAlarmManager.
 */
package com.galroro.wifihotspot.pro.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galroro.wifihotspot.pro.utility.A;

public class TurnOffTimerReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		A.disconnectWifiHotSopt();
		A.stopAlarmManager();
	}

}
