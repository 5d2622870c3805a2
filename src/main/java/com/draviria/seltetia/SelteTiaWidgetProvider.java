/*
 * Builds the home-screen widget: up to four buttons, each labelled with an app name and opening
 * this package's MainActivity with that name in the launch intent. updateAppWidget is the single
 * rendering path. It reads a JSON app list from the Flutter shared-preferences file and falls back
 * to a fixed default list when the list is missing, parses to nothing, or fails to parse. It then
 * fills the buttons through setupAppButton and pushes the views to AppWidgetManager. The lifecycle
 * callbacks and onReceive call it for a custom force-update broadcast, for regular updates, and
 * for extra refreshes on two manufacturers' devices.
 */
package com.draviria.seltetia;

import app.seltetia.AppInfo;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class SelteTiaWidgetProvider extends AppWidgetProvider {

    /**
     * Fallback list of four fixed entries, used whenever the stored list is absent, empty or
     * malformed; its size matches the four buttons, so every button is shown.
     */
    public static List<AppInfo> getDefaultApps() {
        return CollectionsKt.listOf(new AppInfo[]{new AppInfo("淘宝", "com.taobao.taobao", "taobao://"), new AppInfo("大众点评", "com.dianping.v1", "dianping://"), new AppInfo("京东", "com.jingdong.app.mall", "openapp.jdmobile://"), new AppInfo("小红书", "com.xingin.xhs", "xhsdiscover://")});
    }

    /**
     * Wires one button slot to entry index of apps. When the list has no such entry, the slot is
     * made INVISIBLE, which keeps its space in the layout. The entry's packageName and urlScheme
     * are not used here; every button launches this package's MainActivity and passes only the app
     * name.
     */
    public static void setupAppButton(Context context, RemoteViews views, List<AppInfo> apps, int index, int buttonId, int textId) {
        String extrasText;
        if (index < apps.size()) {
            AppInfo appInfo = (AppInfo) apps.get(index);
            views.setTextViewText(textId, appInfo.appName);
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.LAUNCHER");
            intent.setPackage(context.getPackageName());
            intent.setComponent(new ComponentName(context.getPackageName(), "com.draviria.seltetia.MainActivity"));

            String appName = appInfo.appName;
            // The name is encoded twice before it goes into both the "app" extra and the data
            // URI's query. For example, "A B" becomes "A%20B" after the first pass and "A%2520B"
            // after the second, so the receiver has to decode twice to get the original name back.
            String encoded = Uri.encode(Uri.encode(appName));
            Log.d("SelteTiaWidgetProvider", "setupAppButton: 原始应用名称: " + appName + ", 编码后: " + encoded);
            intent.putExtra("app", encoded);
            intent.setData(Uri.parse("seltetia://widget?app=" + encoded));
            intent.putExtra("launched_from_widget", true);

            // Start in a new, cleared task
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            String intentAction = intent.getAction();
            Uri intentData = intent.getData();
            BaseBundle extras = intent.getExtras();
            Set<String> keys;

            if (extras != null && (keys = extras.keySet()) != null) {
                // A limit of -1 means no truncation, so every extra key is listed; the result is
                // only used in the log line below.
                extrasText = CollectionsKt.joinToString(keys, ", ", "", "", -1, "...", null);
            } else {
                extrasText = "无";
            }

            Log.d("SelteTiaWidgetProvider", "setupAppButton: 创建Intent - Action: " + intentAction + ", Data: " + intentData + ", Extras: " + extrasText);
            // The remainder of the clock by 10000 lies in 0..9999, so with an index of 0..3 the
            // code stays within int range, at most 10002. For example, a clock ending in 4567 with
            // index 2 gives 4569. Within one update, the index keeps the four buttons' codes
            // apart.
            int requestCode = (int) (System.currentTimeMillis() % 10000) + index;
            views.setOnClickPendingIntent(buttonId, PendingIntent.getActivity(context, requestCode, intent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
            // Makes the button visible again, so a slot hidden on an earlier render with a shorter
            // list reappears.
            views.setViewVisibility(buttonId, View.VISIBLE);
            Log.d("SelteTiaWidgetProvider", "setupAppButton: 为应用 " + appName + " 设置了点击事件，请求码: " + requestCode);
        } else {
            views.setViewVisibility(buttonId, View.INVISIBLE);
        }
    }

    /**
     * Rebuilds one widget instance from scratch on each call, so the stored list is read again
     * every time. Callers may invoke it repeatedly for the same id.
     */
    public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int widgetId) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(appWidgetManager, "appWidgetManager");
        String manufacturer = Build.MANUFACTURER;
        Intrinsics.checkNotNullExpressionValue(manufacturer, "MANUFACTURER");
        String manufacturerLowercase = manufacturer.toLowerCase();
        Intrinsics.checkNotNullExpressionValue(manufacturerLowercase, "toLowerCase(...)");
        Log.d("SelteTiaWidgetProvider", "updateAppWidget: 设备制造商: ".concat(manufacturerLowercase));

        // The alternate layout must declare the same four button and text ids, because
        // setupAppButton addresses them on either layout.
        int layoutId = R.layout.widget_layout;
        // 检查是否是小米设备
        if (manufacturerLowercase.contains("xiaomi") || manufacturerLowercase.contains("redmi")) {
            Log.d("SelteTiaWidgetProvider", "updateAppWidget: 使用小米专用布局");
            layoutId = R.layout.widget_layout_miui; // 使用小米专用布局
        }

        RemoteViews views = new RemoteViews(context.getPackageName(), layoutId);

        List<AppInfo> apps;
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("FlutterSharedPreferences", 0);
            Log.d("SelteTiaWidgetProvider", "getAppsFromSharedPreferences: 所有SharedPreferences键值: " + sharedPreferences.getAll());
            String appsJson = sharedPreferences.getString("flutter.widget_apps", null);
            // Only a missing key leads straight to the defaults; any present string goes to the
            // JSON parser.
            if (appsJson == null) {
                Log.d("SelteTiaWidgetProvider", "getAppsFromSharedPreferences: 未找到应用数据，使用默认应用");
                apps = getDefaultApps();
            } else {
                Log.d("SelteTiaWidgetProvider", "getAppsFromSharedPreferences: 找到应用数据JSON: ".concat(appsJson));
                ArrayList parsedApps = new ArrayList();
                // The value must be a JSON array of objects. A non-array string, or an element
                // that is not an object, throws JSONException and ends in the catch below.
                JSONArray jsonArray = new JSONArray(appsJson);
                Log.d("SelteTiaWidgetProvider", "getAppsFromSharedPreferences: JSON数组长度: " + jsonArray.length());
                int length = jsonArray.length();
                int i = 0;
                while (i < length) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // Missing fields become empty strings instead of failing, so an object without
                    // "appName" yields a button with a blank label.
                    String appName = jsonObject.optString("appName", "");
                    String packageName = jsonObject.optString("packageName", "");
                    String urlScheme = jsonObject.optString("urlScheme", "");
                    Log.d("SelteTiaWidgetProvider", "getAppsFromSharedPreferences: \u89e3\u6790\u5e94\u7528 #" + i + " - \u540d\u79f0: " + appName + ", \u5305\u540d: " + packageName + ", URL\u65b9\u6848: " + urlScheme);
                    Intrinsics.checkNotNullExpressionValue(appName, "appName");
                    Intrinsics.checkNotNullExpressionValue(packageName, "packageName");
                    Intrinsics.checkNotNullExpressionValue(urlScheme, "urlScheme");
                    parsedApps.add(new AppInfo(appName, packageName, urlScheme));
                    i++;
                }
                // An empty array "[]" parses fine but would hide all four buttons, so it is
                // replaced by the defaults.
                if (parsedApps.isEmpty()) {
                    Log.d("SelteTiaWidgetProvider", "getAppsFromSharedPreferences: 解析后应用列表为空，使用默认应用");
                    apps = getDefaultApps();
                } else {
                    Log.d("SelteTiaWidgetProvider", "getAppsFromSharedPreferences: 成功解析应用列表，应用数量: " + parsedApps.size());
                    apps = parsedApps;
                }
            }
        } catch (JSONException e) {
            // Any parse failure discards the entries already parsed and uses the defaults, so the
            // widget is never left without buttons because of bad data.
            Log.e("SelteTiaWidgetProvider", "Error parsing app data: " + e.getMessage());
            Log.e("SelteTiaWidgetProvider", "JSON解析错误详情: ", e);
            apps = getDefaultApps();
        }

        Log.d("SelteTiaWidgetProvider", "updateAppWidget: 获取到应用数据，应用数量: " + apps.size());
        // Only indices 0 to 3 are shown. Entries after the fourth are parsed but never displayed,
        // and a shorter list hides the remaining slots.
        setupAppButton(context, views, apps, 0, R.id.widget_btn1, R.id.widget_text1);
        setupAppButton(context, views, apps, 1, R.id.widget_btn2, R.id.widget_text2);
        setupAppButton(context, views, apps, 2, R.id.widget_btn3, R.id.widget_text3);
        setupAppButton(context, views, apps, 3, R.id.widget_btn4, R.id.widget_text4);

        try {
            // Failures while pushing the views are logged and not rethrown, so a failure on one
            // widget id does not stop the others in the callers' loops.
            appWidgetManager.updateAppWidget(widgetId, views);
            Log.d("SelteTiaWidgetProvider", "updateAppWidget: 小组件更新成功，ID: " + widgetId);
        } catch (Exception e) {
            Log.e("SelteTiaWidgetProvider", "updateAppWidget: 小组件更新失败: " + e.getMessage());
        }
    }

    /**
     * Rendering again on a size or option change happens only on the two matching manufacturers;
     * elsewhere the widget keeps its current views.
     */
    @Override // android.appwidget.AppWidgetProvider
    public final void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int widgetId, Bundle bundle) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(appWidgetManager, "appWidgetManager");
        Intrinsics.checkNotNullParameter(bundle, "newOptions");
        super.onAppWidgetOptionsChanged(context, appWidgetManager, widgetId, bundle);
        Log.d("SelteTiaWidgetProvider", "onAppWidgetOptionsChanged: 小组件选项已更改，ID: " + widgetId);
        String manufacturer = Build.MANUFACTURER;
        Intrinsics.checkNotNullExpressionValue(manufacturer, "MANUFACTURER");
        String manufacturerLowercase = manufacturer.toLowerCase();
        Intrinsics.checkNotNullExpressionValue(manufacturerLowercase, "toLowerCase(...)");
        if (manufacturerLowercase.contains("xiaomi") || manufacturerLowercase.contains("redmi")) {
            Log.d("SelteTiaWidgetProvider", "onAppWidgetOptionsChanged: 在小米设备上更新小组件");
            updateAppWidget(context, appWidgetManager, widgetId);
        }
    }

    /**
     * Nothing is stored per widget id, so deletion has nothing to clean up beyond logging.
     */
    @Override // android.appwidget.AppWidgetProvider
    public final void onDeleted(Context context, int[] appWidgetIds) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(appWidgetIds, "appWidgetIds");
        super.onDeleted(context, appWidgetIds);
        Log.d("SelteTiaWidgetProvider", "onDeleted: 小组件已删除，ID: ".concat(ArraysKt.joinToString(appWidgetIds, ", ", "", "", -1, "...", null)));
    }

    @Override // android.appwidget.AppWidgetProvider
    public final void onDisabled(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        super.onDisabled(context);
        Log.d("SelteTiaWidgetProvider", "onDisabled: 小组件已禁用");
    }

    @Override // android.appwidget.AppWidgetProvider
    public final void onEnabled(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        super.onEnabled(context);
        Log.d("SelteTiaWidgetProvider", "onEnabled: 小组件已启用");
    }

    @Override // android.appwidget.AppWidgetProvider
    public final void onReceive(Context context, Intent intent) {
        int[] appWidgetIds;
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        Log.d("SelteTiaWidgetProvider", "onReceive: 接收到意图: " + intent.getAction());
        // The custom broadcast re-renders every instance of this provider; with no instances
        // placed, the loop is skipped.
        if (Intrinsics.areEqual(intent.getAction(), "com.draviria.seltetia.ACTION_FORCE_UPDATE")) {
            Log.d("SelteTiaWidgetProvider", "onReceive: 接收到强制更新广播");
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            int[] widgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, SelteTiaWidgetProvider.class));
            Intrinsics.checkNotNullExpressionValue(widgetIds, "appWidgetIds");
            if (widgetIds.length != 0) {
                Log.d("SelteTiaWidgetProvider", "onReceive: 强制更新 " + widgetIds.length + " 个小组件实例");
                for (int widgetId : widgetIds) {
                    updateAppWidget(context, appWidgetManager, widgetId);
                }
            }
        } else if (Intrinsics.areEqual(intent.getAction(), "android.appwidget.action.APPWIDGET_ENABLED")) {
            Log.d("SelteTiaWidgetProvider", "onReceive: 小组件已启用");
            // An id of 0 means the broadcast carried no widget id, so nothing is rendered.
            int enabledWidgetId = intent.getIntExtra("appWidgetId", 0);
            if (enabledWidgetId != 0) {
                AppWidgetManager manager = AppWidgetManager.getInstance(context);
                Intrinsics.checkNotNullExpressionValue(manager, "appWidgetManager");
                updateAppWidget(context, manager, enabledWidgetId);
            }
        } else if (Intrinsics.areEqual(intent.getAction(), "android.appwidget.action.APPWIDGET_DISABLED")) {
            Log.d("SelteTiaWidgetProvider", "onReceive: 小组件已禁用");
        } else if (Intrinsics.areEqual(intent.getAction(), "android.appwidget.action.APPWIDGET_DELETED")) {
            Log.d("SelteTiaWidgetProvider", "onReceive: 小组件已删除");
        }
        String manufacturer = Build.MANUFACTURER;
        Intrinsics.checkNotNullExpressionValue(manufacturer, "MANUFACTURER");
        String manufacturerLowercase = manufacturer.toLowerCase();
        Intrinsics.checkNotNullExpressionValue(manufacturerLowercase, "toLowerCase(...)");
        if (manufacturerLowercase.contains("xiaomi") || manufacturerLowercase.contains("redmi")) {
            Log.d("SelteTiaWidgetProvider", "onReceive: 在小米设备上处理意图: " + intent.getAction());
            // On the matching manufacturers, an update broadcast with a non-empty id list is
            // rendered here first. super.onReceive below then dispatches the same broadcast to
            // onUpdate, so each id is rendered twice on those devices.
            if (Intrinsics.areEqual(intent.getAction(), "android.appwidget.action.APPWIDGET_UPDATE") && (appWidgetIds = intent.getIntArrayExtra("appWidgetIds")) != null && appWidgetIds.length != 0) {
                Log.d("SelteTiaWidgetProvider", "onReceive: 小米设备上更新 " + appWidgetIds.length + " 个小组件实例");
                AppWidgetManager manager = AppWidgetManager.getInstance(context);
                for (int widgetId : appWidgetIds) {
                    Intrinsics.checkNotNullExpressionValue(manager, "appWidgetManager");
                    updateAppWidget(context, manager, widgetId);
                }
            }
        }
        // Runs after the custom handling for every action. The base class dispatches the standard
        // widget broadcasts to onUpdate, onEnabled, onDeleted, onDisabled and
        // onAppWidgetOptionsChanged, so those callbacks still fire.
        super.onReceive(context, intent);
    }

    /**
     * Renders each id in turn. On the two matching manufacturers this follows the direct render
     * already done in onReceive for the same broadcast.
     */
    @Override // android.appwidget.AppWidgetProvider
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(appWidgetManager, "appWidgetManager");
        Intrinsics.checkNotNullParameter(appWidgetIds, "appWidgetIds");
        Log.d("SelteTiaWidgetProvider", "onUpdate: 开始更新小组件，小组件数量: " + appWidgetIds.length);
        for (int widgetId : appWidgetIds) {
            Log.d("SelteTiaWidgetProvider", "onUpdate: 更新小组件ID: " + widgetId);
            updateAppWidget(context, appWidgetManager, widgetId);
        }
    }
}
