package com.galroro.wifihotspot.pro.utility;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Vibrator;

import com.galroro.wifihotspot.pro.database.SharDatabase;
import com.galroro.wifihotspot.pro.receiver.BatteryReceiver;

public class Utility
{
	// Battery receiver registered by StartBatteryListener
	private static BatteryReceiver batteryReceiver = null;

	// Turns wifi off and waits for the mobile data connection before
	// creating the hotspot
	public static void stopWifiEnableDataConnection()
	{
		// Check Data Connection is enabled or not
		// if the data call is not enabled then waiting for maximum 11 sec.
		final Context context = A.app();
		// Wifi is turned off first. Data is then checked up to six times, with sleeps of 3 + 2 + 2
		// + 2 + 2 = 11 seconds in all, blocking the calling thread. If data never appears,
		// afterOperation restores wifi and no hotspot is created.
		A.preOperation();
		if (!NetworkStatus.isDataConnectionEnable(context))
		{
			try
			{
				// An interrupt only ends this sleep early; the next check still runs.
				Thread.sleep(3000); // Wait for some more seconds
			}
			catch (InterruptedException exception)
			{
			}
			if (!NetworkStatus.isDataConnectionEnable(context))
			{
				try
				{
					Thread.sleep(2000); // Wait for some more seconds
				}
				catch (InterruptedException exception)
				{
				}
				if (!NetworkStatus.isDataConnectionEnable(context))
				{
					try
					{
						Thread.sleep(2000); // Wait for some more seconds
					}
					catch (InterruptedException exception)
					{
					}
					if (!NetworkStatus.isDataConnectionEnable(context))
					{
						try
						{
							Thread.sleep(2000); // Wait for some more seconds
						}
						catch (InterruptedException exception)
						{
						}
						if (!NetworkStatus.isDataConnectionEnable(context))
						{
							try
							{
								Thread.sleep(2000); // Wait for some more
													// seconds
							}
							catch (InterruptedException exception)
							{
							}
							if (!NetworkStatus.isDataConnectionEnable(context))
							{
								// Reached only if all six checks failed.
								A.afterOperation();
							}
							else
							{
								A.createHotspot();
							}
						}
						else
						{
							A.createHotspot();
						}
					}
					else
					{
						A.createHotspot();
					}
				}
				else
				{
					A.createHotspot();
				}

			}
			else
			{
				A.createHotspot();
			}
		}
		else
		{
			// createHotspot calls preOperation again. Wifi is already off by then, so the flag set
			// here stays intact.
			A.createHotspot();
		}
	}

	// //To vibrate the phone
	public static void vibratePhone()
	{

		// Vibration length in milliseconds.
		long milliseconds = 100;
		Vibrator vibrator;
		vibrator = (Vibrator) A.app().getSystemService(
				Context.VIBRATOR_SERVICE);
		vibrator.vibrate(milliseconds);

	}

	// //To show rate message
	public static void rateApp(Context ctx)
	{
		// The database is opened before the click is recorded.
		SharDatabase.openDataBase(ctx);
		SharDatabase.setRateButtonClick(true);
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(GlobalVariables.strRateUsURL));
		// Needed because ctx may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}

	// To show more app
	public static void moreApps(Context ctx)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(GlobalVariables.strMoreAppsURL));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}

	// To Listen the battery level
	public static void StartBatteryListener()
	{
		// ACTION_BATTERY_CHANGED is sticky, so the receiver gets the current level at once. Each
		// call adds a new receiver, and only the latest is kept for StopBatteryListener.
		BatteryReceiver receiver = new BatteryReceiver();
		IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		A.app().registerReceiver(receiver, filter);
		batteryReceiver = receiver;
	}

	// To stop listening to the battery level
	public static void StopBatteryListener()
	{
		try
		{
			BatteryReceiver receiver = batteryReceiver;
			// The field is cleared before unregistering, so a second call passes null and its
			// exception is swallowed.
			batteryReceiver = null;
			A.app().unregisterReceiver(receiver);
		}
		catch (Exception exception)
		{

		}
	}

}
