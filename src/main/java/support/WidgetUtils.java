/*
 * Helpers for home widgets: one pushes a redraw to every placed SelteTiaWidgetProvider widget, and
 * the other resolves the file path of a preferences store.
 */
package support;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;

import com.draviria.seltetia.SelteTiaWidgetProvider;

import java.io.File;

public final class WidgetUtils {
    /**
     * Redraws every placed home widget from the saved app list.
     */
    public static void refreshWidgets(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // Only widgets of this provider are found; with none placed, the array is empty.
        int[] widgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, SelteTiaWidgetProvider.class));
        // onUpdate is called directly on a new provider instance, not through a broadcast.
        new SelteTiaWidgetProvider().onUpdate(context, appWidgetManager, widgetIds);
    }

    /**
     * The file of the preferences store with this name: datastore/NAME.preferences_pb in the app's
     * files folder.
     */
    public static File preferencesFile(Context context, String name) {
        // Only builds the path; nothing here creates the datastore folder.
        return new File(context.getFilesDir(), "datastore/" + name + ".preferences_pb");
    }
}
