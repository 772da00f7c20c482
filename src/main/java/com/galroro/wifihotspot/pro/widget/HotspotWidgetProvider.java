/*
 * Drives a home-screen widget whose power button toggles a hotspot. Standard widget broadcasts
 * reach onUpdate and onDisabled, which call A.startHotspotChangeReceiver or
 * A.stopHotspotChangeReceiver, start or cancel a repeating KeepAlive alarm, and store whether the
 * widget is running. The power action is handled in onReceive: if A.isHotspotOn reports true, the
 * button is switched off at once. Otherwise a background thread runs handlerUpdatePowerButton,
 * which animates the button until a data connection appears or 15 passes end. The fields views,
 * watchWidget and count are shared by onReceive and that runnable, so the runnable relies on
 * onReceive having set them first.
 */
package com.galroro.wifihotspot.pro.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.galroro.wifihotspot.pro.R;
import com.galroro.wifihotspot.pro.database.SharDatabase;
import com.galroro.wifihotspot.pro.receiver.KeepAlive;
import com.galroro.wifihotspot.pro.utility.A;
import com.galroro.wifihotspot.pro.utility.GlobalVariables;
import com.galroro.wifihotspot.pro.utility.NetworkStatus;
import com.galroro.wifihotspot.pro.utility.Utility;

/* ************************************************************************************************
 * Class Extend with AppWidgetProvider and manage all widget event and actions
 *
 ************************************************************************************************* */
public class HotspotWidgetProvider extends AppWidgetProvider
{
    /**
     * Pass counter for the animation loop; every loop exit and the off branch set it back to 0, so
     * the next press starts again at pass 1.
     */
    int count = 0;

    /**
     * Built fresh on each power press; the background loop keeps writing button images into this
     * same object.
     */
    RemoteViews views = null;

    /**
     * Names the provider rather than single widget ids, so each update reaches every placed
     * instance of the widget.
     */
    ComponentName watchWidget = null;


    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        // Only the power-button action is handled here; super.onReceive has already dispatched the
        // standard widget broadcasts to onUpdate and onDisabled.
        if (intent.getAction() != null && intent.getAction().equals(GlobalVariables.strPowerKEY)) {
            views = new RemoteViews(A.app().getPackageName(), R.layout.ui_wifi_hotspot_widget);

            watchWidget = new ComponentName(A.app(), HotspotWidgetProvider.class);

            Utility.vibratePhone();

            if (A.isHotspotOn(A.app())) {
                A.disconnectWifiHotSopt();

                views.setImageViewResource(R.id.widget_btn_power, R.drawable.ic_hotspot_off);
                AppWidgetManager.getInstance(context).updateAppWidget(watchWidget, views);

                count = 0;
            } else {
                // The loop and its sleeps run on this thread, so the main thread stays free.
                Thread t1 = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        handlerUpdatePowerButton.run();
                    }
                });
                t1.start();
            }
        }
    }


    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        A.startHotspotChangeReceiver();
        startKeepAliveAlarmManager();

        // The store is opened with this context before the running flag is written; onDisabled
        // writes false in the same order.
        SharDatabase.openDataBase(context);
        SharDatabase.setWidgetRunning(true);
    }


    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);

        // onDisabled arrives only when the last instance of the widget is removed, so the receiver
        // and the alarm stay active while any widget remains.
        A.stopHotspotChangeReceiver();
        stopKeepAliveAlarmManager();

        SharDatabase.openDataBase(context);
        SharDatabase.setWidgetRunning(false);
    }


    private Runnable handlerUpdatePowerButton = new Runnable() {

        @Override
        public void run() {
            final Context context = A.app();
            boolean operationPerformed = true;

            // Animate the power button until a data connection is available, giving up after 15 tries
            while (operationPerformed) {
                // Example: with no connection, passes 1 to 14 each animate for about 900 ms (three
                // 300 ms frames), and pass 15 gives up, about 12.6 seconds in all.
                count++;

                // A.preOperation is called on pass 1 only; the count != 1 test below also skips
                // the connection check on that pass, so it always animates once.
                if (count == 1) {
                    A.preOperation();
                }

                // On giving up, the button is left showing off before A.afterOperation and
                // A.showNotification run.
                if (count >= 15) {
                    views.setImageViewResource(R.id.widget_btn_power, R.drawable.ic_hotspot_off);
                    AppWidgetManager.getInstance(context).updateAppWidget(watchWidget, views);
                    A.afterOperation();
                    A.showNotification();
                    count = 0;
                    operationPerformed = false;
                } else if (count != 1 && NetworkStatus.isDataConnectionEnable(context)) {
                    views.setImageViewResource(R.id.widget_btn_power, R.drawable.ic_hotspot_on);
                    AppWidgetManager.getInstance(context).updateAppWidget(watchWidget, views);
                    // A.createHotspot is called only after the on image has been pushed to the
                    // widget.
                    A.createHotspot();
                    count = 0;
                    operationPerformed = false;
                } else {
                    // The three frames, off, on_one and on_two, make one animation cycle; an
                    // interrupted sleep only shortens a frame, and the loop carries on.
                    views.setImageViewResource(R.id.widget_btn_power, R.drawable.ic_hotspot_off);
                    AppWidgetManager.getInstance(context).updateAppWidget(watchWidget, views);

                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                    }

                    views.setImageViewResource(R.id.widget_btn_power, R.drawable.ic_hotspot_on_one);
                    AppWidgetManager.getInstance(context).updateAppWidget(watchWidget, views);

                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                    }

                    views.setImageViewResource(R.id.widget_btn_power, R.drawable.ic_hotspot_on_two);
                    AppWidgetManager.getInstance(context).updateAppWidget(watchWidget, views);

                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                    }
                }
            }
        }
    };


    /**
     * Start repeating Alarm for KeepAlive receiver
     */
    public static void startKeepAliveAlarmManager() {
        Intent objIntent = new Intent(A.app(), KeepAlive.class);
        // Request code 0 and an Intent for KeepAlive identify this alarm; setRepeating replaces
        // any alarm with an equal PendingIntent, so repeated onUpdate calls leave a single alarm.
        PendingIntent objSender = PendingIntent.getBroadcast(A.app(), 0, objIntent, 0);
        AlarmManager alarmManager = (AlarmManager) A.app().getSystemService(Context.ALARM_SERVICE);

        // A trigger time of 0 is already past, so it fires at once, then every 15 minutes.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, 0, AlarmManager.INTERVAL_FIFTEEN_MINUTES,
                objSender);
    }


    /**
     * Stop Time Alarm for KeepAlive Service
     */
    public static void stopKeepAliveAlarmManager() {
        Intent intent = new Intent(A.app(), KeepAlive.class);
        // Built with the same Intent and request code as in startKeepAliveAlarmManager, so it
        // matches that PendingIntent and cancel removes its alarm.
        PendingIntent sender = PendingIntent.getBroadcast(A.app(), 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) A.app().getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(sender);
    }
}
