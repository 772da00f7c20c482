/*
 * Device stand-in: the phone's hotspot, which Robolectric's WifiManager lacks. It declares the two
 * hidden calls that A reaches by reflection, keeps the hotspot's state and last configuration, and
 * broadcasts WIFI_AP_STATE_CHANGED on each change as a phone does. Wi-Fi on/off stays Robolectric's.
 */
package standin;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.IWifiManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.lang.reflect.Field;

public class HotspotWifiManager extends WifiManager {
	private final Context context;
	private boolean apEnabled = false;
	/** The configuration that the hotspot was last started with (name in SSID, key in preSharedKey). */
	public WifiConfiguration config;

	public HotspotWifiManager(Context context) throws ReflectiveOperationException {
		super(context, service(context), context.getMainLooper());
		this.context = context;
	}

	// The context's own WifiManager holds a working service; the constructor calls it at once.
	private static IWifiManager service(Context context) throws ReflectiveOperationException {
		Field field = WifiManager.class.getDeclaredField("mService");
		field.setAccessible(true);
		return (IWifiManager) field.get(context.getSystemService(Context.WIFI_SERVICE));
	}

	public boolean setWifiApEnabled(WifiConfiguration wifiConfig, boolean enabled) {
		if (wifiConfig != null) {
			config = wifiConfig;
		}
		if (apEnabled != enabled) {
			apEnabled = enabled;
			context.sendBroadcast(new Intent("android.net.wifi.WIFI_AP_STATE_CHANGED")
					.putExtra("wifi_state", enabled ? WIFI_AP_STATE_ENABLED : WIFI_AP_STATE_DISABLED));
		}
		return true;
	}

	@Override
	public boolean isWifiApEnabled() {
		return apEnabled;
	}
}
