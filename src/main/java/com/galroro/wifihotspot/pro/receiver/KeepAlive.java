/*
 * When the widget flag is set, refreshes the widget view and makes sure the hotspot change
 * receiver is running.
 */
package com.galroro.wifihotspot.pro.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galroro.wifihotspot.pro.database.SharDatabase;
import com.galroro.wifihotspot.pro.utility.A;
import com.galroro.wifihotspot.pro.utility.UpdateView;

public class KeepAlive extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// Any exception thrown by the steps below is caught and ignored, so the receiver ends
		// quietly.
		try {
			SharDatabase.openDataBase(context);
			if(SharDatabase.isWidgetRunning()) {
				UpdateView.pushUpdate();
				// The change receiver is started only when A holds none yet.
				if(A.chnageReceiver == null)
					A.startHotspotChangeReceiver();
			}
		} catch (Exception e) {			
		}
	}
	
}
