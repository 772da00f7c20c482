/*
 * On receipt, loads the default preferences and starts ShakeService if shake start is enabled,
 * using the context from A.app() rather than the one passed in.
 */
package com.galroro.wifihotspot.pro.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galroro.wifihotspot.pro.database.PresDatabase;
import com.galroro.wifihotspot.pro.service.ShakeService;
import com.galroro.wifihotspot.pro.utility.A;

public class BootReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		PresDatabase.openDataBase(context);
		if(PresDatabase.isShakeEnabled()) {
			A.app().startService(new Intent(A.app(), ShakeService.class));
		}
	}
	
}
