/*
 * Rebuilds the home-screen widget view: binds its power button to a broadcast to
 * HotspotWidgetProvider carrying the strPowerKEY action, chooses the on or off icon from
 * isHotspotOn, and pushes the view to the provider's widgets.
 */
package com.galroro.wifihotspot.pro.utility;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.RemoteViews;

import com.galroro.wifihotspot.pro.R;
import com.galroro.wifihotspot.pro.widget.HotspotWidgetProvider;

public class UpdateView
{
	public static void pushUpdate()
	{
		RemoteViews views = new RemoteViews(A.app()
				.getPackageName(), R.layout.ui_wifi_hotspot_widget);

		Intent intent1 = new Intent(A.app(),
				HotspotWidgetProvider.class);
		intent1.setAction(GlobalVariables.strPowerKEY);
		// With flags 0 an existing matching PendingIntent for request code 1 is reused rather than
		// duplicated.
		PendingIntent pendingIntent1 = PendingIntent.getBroadcast(
				A.app(), 1, intent1, 0);
		views.setOnClickPendingIntent(R.id.widget_btn_power, pendingIntent1);

		if (A.isHotspotOn(A.app()))
			views.setImageViewResource(R.id.widget_btn_power,
					R.drawable.ic_hotspot_on);
		else
			views.setImageViewResource(R.id.widget_btn_power,
					R.drawable.ic_hotspot_off);

		ComponentName thisWidget = new ComponentName(A.app(),
				HotspotWidgetProvider.class);
		AppWidgetManager manager = AppWidgetManager.getInstance(A
				.app());
		// Updating by ComponentName replaces the view of every widget instance of this provider at
		// once.
		manager.updateAppWidget(thisWidget, views);

	}
}
