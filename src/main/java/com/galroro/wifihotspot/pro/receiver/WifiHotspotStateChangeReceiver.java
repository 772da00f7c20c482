package com.galroro.wifihotspot.pro.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galroro.wifihotspot.pro.utility.UpdateView;

/**
 * Registered by A.startHotspotChangeReceiver for WIFI_AP_STATE_CHANGED while a widget runs, so
 * the widget icon follows every hotspot change.
 */
public class WifiHotspotStateChangeReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		UpdateView.pushUpdate();
	}
}
