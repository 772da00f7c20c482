/*
 * Reports whether a mobile data network is connected or connecting, by scanning every network that
 * ConnectivityManager lists.
 */
package com.galroro.wifihotspot.pro.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkStatus
{
	// To get network status
	public static boolean isDataConnectionEnable(Context context)
	{
		Boolean bNetwork = false;

		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (NetworkInfo networkInfo : connectivityManager
				.getAllNetworkInfo())
		{
			// Only mobile networks with a known subtype count. The break matters because the else
			// branch resets bNetwork to false for each other network, so a later entry would
			// otherwise undo a connection already found.
			int netType = networkInfo.getType();
			int netSubType = networkInfo.getSubtype();
			if ((netType == ConnectivityManager.TYPE_MOBILE)
					&& (netSubType != TelephonyManager.NETWORK_TYPE_UNKNOWN))
			{
				bNetwork = networkInfo.isConnectedOrConnecting();
				if (bNetwork)
					break;
			}
			else
				bNetwork = false;
		}

		return bNetwork;

	}
}
