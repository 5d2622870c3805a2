/*
 * Builds a four-slot app-launcher home-screen widget from a JSON list in the Flutter shared
 * preferences, falling back to a fixed list of four system apps when that value is missing, empty
 * or unparsable. Refreshes come from the system's update and options-changed callbacks, or from a
 * custom force-update broadcast that redraws every instance of this provider. Each refresh parses
 * the list again, binds slots 0 to 3 by index, and pushes one RemoteViews per widget id. A filled
 * slot launches MainActivity with the app's package and name; an empty slot opens the
 * configuration activity.
 */
package app.seltetia;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;

import com.draviria.seltetia.MainActivity;
import com.draviria.seltetia.SelteTiaWidgetConfigActivity;
import com.draviria.seltetia.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.collections.CollectionsKt;

public final class SelteTiaWidgetProvider2 extends AppWidgetProvider {
    /**
     * Tag shared by every log call in this class.
     */
    public final String tag = "SelteTiaWidgetProviderMiui";

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The superclass runs first, so standard widget broadcasts still reach onUpdate and the
        // other callbacks; the custom action is checked afterwards.
        super.onReceive(context, intent);
        String tag = this.tag;
        Log.d(tag, "onReceive: 接收到广播: " + intent.getAction());
        if ("com.draviria.seltetia.ACTION_FORCE_UPDATE".equals(intent.getAction())) {
            Log.d(tag, "onReceive: 接收到强制更新广播");
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            // Collects the ids of all placed instances of this provider, so a forced update
            // redraws each of them, not just one.
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context.getPackageName(), SelteTiaWidgetProvider2.class.getName()));
            onUpdate(context, appWidgetManager, appWidgetIds);
        }
    }

    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Each id gets a full rebuild; an empty array does nothing.
        Log.d(this.tag, "onUpdate: 更新小米专用小部件，数量: " + appWidgetIds.length);
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public final void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        Log.d(this.tag, "onAppWidgetOptionsChanged: 小米专用小部件选项已更改，强制更新");
        // Only the widget whose size or options changed is rebuilt.
        updateWidget(context, appWidgetManager, appWidgetId);
    }

    public final void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        List list;
        Log.d(this.tag, "updateAppWidget: 更新小米专用小部件，ID: " + appWidgetId);
        String packageName = context.getPackageName();
        RemoteViews remoteViews = new RemoteViews(packageName, R.layout.widget_layout_miui);
        // Mode 0 is private mode; the file name and the "flutter." key prefix follow the Flutter
        // shared_preferences plugin's storage layout, so this value can be shared with Flutter
        // code.
        String widgetAppsJson = context.getSharedPreferences("FlutterSharedPreferences", 0).getString("flutter.widget_apps", null);
        if (widgetAppsJson != null && widgetAppsJson.length() != 0) {
            try {
                // Every element must be an object with string fields packageName and appName.
                // Malformed JSON or any missing field throws, and the whole list is then replaced
                // by the defaults, not just the bad entry.
                JSONArray jsonArray = new JSONArray(widgetAppsJson);
                ArrayList apps = new ArrayList();
                int length = jsonArray.length();
                for (int index = 0; index < length; index++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(index);
                    String appPackageName = jsonObject.getString("packageName");
                    String appName = jsonObject.getString("appName");
                    apps.add(new PackageAppInfo(appPackageName, appName));
                }
                list = apps;
            } catch (Exception e) {
                Log.e(this.tag, "解析应用数据失败: " + e.getMessage());
                list = getDefaultApps();
            }
        } else {
            list = getDefaultApps();
        }
        // getOrNull returns null past the end of the list, so a shorter list leaves the remaining
        // slots unset and entries after the fourth are ignored. For example, a two-item list fills
        // buttons 1 and 2, and buttons 3 and 4 show the placeholder and open configuration.
        bindAppButton(context, remoteViews, R.id.widget_btn1, R.id.widget_text1, (PackageAppInfo) CollectionsKt.getOrNull(list, 0), appWidgetId);
        bindAppButton(context, remoteViews, R.id.widget_btn2, R.id.widget_text2, (PackageAppInfo) CollectionsKt.getOrNull(list, 1), appWidgetId);
        bindAppButton(context, remoteViews, R.id.widget_btn3, R.id.widget_text3, (PackageAppInfo) CollectionsKt.getOrNull(list, 2), appWidgetId);
        bindAppButton(context, remoteViews, R.id.widget_btn4, R.id.widget_text4, (PackageAppInfo) CollectionsKt.getOrNull(list, 3), appWidgetId);
        // The complete view is sent in one call, replacing the widget's previous content.
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }

    /**
     * Sets one slot's label and click target. A null entry yields the placeholder label and a
     * configuration intent; otherwise the app's name and a launch intent for MainActivity.
     */
    public static void bindAppButton(Context context, RemoteViews remoteViews, int buttonId, int textId, PackageAppInfo packageAppInfo, int widgetId) {
        if (packageAppInfo != null) {
            String appName = packageAppInfo.appName;
            remoteViews.setTextViewText(textId, appName);
            Intent intent = new Intent(context, MainActivity.class);
            intent.setAction("com.draviria.seltetia.LAUNCH_APP");
            intent.putExtra("package_name", packageAppInfo.packageName);
            // Encoded twice, as on the home widget, since MainActivity decodes the name twice.
            intent.putExtra("app", Uri.encode(Uri.encode(appName)));
            // Passes along the id of the widget the tap came from.
            intent.putExtra("widget_id", widgetId);
            // Needed because the activity is started through a PendingIntent from outside any
            // activity task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The request code is unique per widget and button, so no button's intent overwrites
            // another's extras.
            remoteViews.setOnClickPendingIntent(buttonId, PendingIntent.getActivity(context, widgetId * 4 + buttonId - R.id.widget_btn1, intent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
            return;
        }
        // Empty slot: open the widget configuration screen instead
        remoteViews.setTextViewText(textId, "未设置");
        Intent configIntent = new Intent(context, SelteTiaWidgetConfigActivity.class);
        // "appWidgetId" is the same key as AppWidgetManager.EXTRA_APPWIDGET_ID, so the
        // configuration screen can read it under that constant.
        configIntent.putExtra("appWidgetId", widgetId);
        configIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        remoteViews.setOnClickPendingIntent(buttonId, PendingIntent.getActivity(context, widgetId * 4 + buttonId - R.id.widget_btn1, configIntent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
    }

    public static List<PackageAppInfo> getDefaultApps() {
        // Exactly four entries, so the fallback fills every slot and no button shows the
        // placeholder.
        return CollectionsKt.listOf(new PackageAppInfo[]{new PackageAppInfo("com.android.settings", "设置"), new PackageAppInfo("com.android.camera", "相机"), new PackageAppInfo("com.android.gallery3d", "相册"), new PackageAppInfo("com.android.calculator2", "计算器")});
    }
}
