/*
 * Host stand-in: the home screen's widget service. Robolectric's widget manager leaves
 * updateAppWidget(ComponentName, RemoteViews) undone; here it hands the views to every widget
 * placed for that provider, as the home screen does. Registered in robolectric.properties.
 */
package standin;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

@Implements(AppWidgetManager.class)
public class ShadowHomeScreenWidgets extends ShadowAppWidgetManager {
	@Implementation
	protected void updateAppWidget(ComponentName provider, RemoteViews views) {
		updateAppWidget(getAppWidgetIds(provider), views);
	}
}
