/*
 * The start: opens the app under Robolectric as a phone does and prints what it shows. No test;
 * run it with: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.widget.ImageView;

import com.galroro.wifihotspot.pro.R;
import com.galroro.wifihotspot.pro.ui.HomeActivity;
import com.galroro.wifihotspot.pro.utility.A;
import com.galroro.wifihotspot.pro.widget.HotspotWidgetProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		A app = A.app();
		A.wifiManager = new HotspotWifiManager(app);
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		System.out.println("== " + home.getTitle() + " ==");
		print(home.getPreferenceScreen(), "");

		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		int widgetId = widgets.createWidget(HotspotWidgetProvider.class, R.layout.ui_wifi_hotspot_widget);
		ShadowAlarmManager alarms = shadowOf(app.getSystemService(android.app.AlarmManager.class));
		alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
		shadowOf(Looper.getMainLooper()).idle();
		ImageView power = widgets.getViewFor(widgetId).findViewById(R.id.widget_btn_power);
		int icon = shadowOf(power.getDrawable()).getCreatedFromResId();
		System.out.println("widget power icon: " + app.getResources().getResourceEntryName(icon));
	}

	// Prints a group's children, each with its title, tick box, state and summary.
	private static void print(PreferenceGroup group, String indent) {
		for (int i = 0; i < group.getPreferenceCount(); i++) {
			Preference preference = group.getPreference(i);
			if (preference instanceof PreferenceGroup) {
				System.out.println(indent + "[" + preference.getTitle() + "]");
				print((PreferenceGroup) preference, indent + "  ");
				continue;
			}
			String box = preference instanceof CheckBoxPreference
					? (((CheckBoxPreference) preference).isChecked() ? "[x] " : "[ ] ") : "";
			System.out.println(indent + box + preference.getTitle() + (preference.isEnabled() ? "" : " (disabled)")
					+ (preference.getSummary() == null ? "" : ": " + preference.getSummary()));
		}
	}
}
