/*
 * Records how the app was opened from a home-screen widget and pushes update broadcasts to the
 * app's widget providers. onCreate and onNewIntent both pass the intent to handleLaunchIntent,
 * which writes the selected app name and a launched-from-widget flag into the
 * FlutterSharedPreferences file. onNewIntent then recreates the activity for widget intents, so
 * the new instance handles the same intent again from onCreate. configureFlutterEngine hands this
 * activity to the channel handler. forceUpdateWidgets refreshes widgets and uses an extra provider
 * and action only on devices whose manufacturer string matches one of two listed names.
 */
package com.draviria.seltetia;

import app.seltetia.ChannelHandler;
import app.seltetia.SelteTiaWidgetProvider2;

import messages.MethodChannel;

import host.ContextHolder;

import support.WidgetUtils;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import java.net.URLDecoder;
import java.util.Set;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class MainActivity extends ContextHolder {
    public final String widgetChannel;
    public final String tag;

    public MainActivity() {
        this.widgetChannel = "com.draviria.seltetia/widget";
        this.tag = "MainActivity";
    }

    /**
     * Returns true when at least one update broadcast went out: to the standard provider if it has
     * placed widgets, or to the second provider on a matched device. Example: a standard provider
     * with no widgets on a matched device with ids [7, 9] gives true from the second branch; an
     * unmatched device with no widgets gives false. Any exception is logged and also gives false.
     */
    public final boolean forceUpdateWidgets() {
        boolean isXiaomi;
        try {
            Log.d(this.tag, "尝试强制更新小组件");
            String manufacturer = Build.MANUFACTURER;
            String lowerCase = manufacturer.toLowerCase();
            // Lowercasing makes the manufacturer match case-insensitive, so upper- and lower-case
            // spellings both count.
            if (lowerCase.contains("xiaomi") || lowerCase.contains("redmi")) {
                isXiaomi = true;
            } else {
                isXiaomi = false;
            }
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
            ComponentName componentName = new ComponentName(this, SelteTiaWidgetProvider.class);
            int[] widgetIds = appWidgetManager.getAppWidgetIds(componentName);
            // No placed widgets means there is nothing to update, so no broadcast is sent for this
            // provider.
            boolean isEmpty = widgetIds.length == 0;
            boolean widgetsUpdated;
            if (!isEmpty) {
                // This is the platform's update action, with the ids under the appWidgetIds extra;
                // setComponent makes the broadcast explicit, so only this provider receives it.
                Intent intent = new Intent("android.appwidget.action.APPWIDGET_UPDATE");
                intent.putExtra("appWidgetIds", widgetIds);
                intent.setComponent(componentName);
                sendBroadcast(intent);
                Log.d(this.tag, "已发送标准小部件更新广播，小组件ID: " + ArraysKt.joinToString(widgetIds, ", ", "", "", -1, "...", null));
                WidgetUtils.refreshWidgets(this);
                widgetsUpdated = true;
            } else {
                widgetsUpdated = false;
            }

            if (isXiaomi) {
                Log.d(this.tag, "检测到小米设备，更新小米专用小部件");
                ComponentName miuiComponentName = new ComponentName(this, SelteTiaWidgetProvider2.class);
                int[] miuiWidgetIds = appWidgetManager.getAppWidgetIds(miuiComponentName);
                boolean isEmpty2 = miuiWidgetIds.length == 0;
                if (!isEmpty2) {
                    Intent intent = new Intent("android.appwidget.action.APPWIDGET_UPDATE");
                    intent.putExtra("appWidgetIds", miuiWidgetIds);
                    intent.setComponent(miuiComponentName);
                    sendBroadcast(intent);
                    Log.d(this.tag, "已发送小米专用小部件更新广播，小组件ID: " + ArraysKt.joinToString(miuiWidgetIds, ", ", "", "", -1, "...", null));

                    // After the standard update, a second broadcast with the custom force-update
                    // action goes straight to the provider class.
                    Intent miuiForceUpdate = new Intent(this, SelteTiaWidgetProvider2.class);
                    miuiForceUpdate.setAction("com.draviria.seltetia.ACTION_FORCE_UPDATE");
                    sendBroadcast(miuiForceUpdate);
                    // Returns true here even when the standard provider had no widgets.
                    return true;
                }
            }
            return widgetsUpdated;
        } catch (Exception e2) {
            Log.e(this.tag, "强制更新小组件失败: " + e2.getMessage());
            e2.printStackTrace();
        }
        return false;
    }

    public final void handleLaunchIntent(Intent intent) {
        boolean fromWidget;
        try {
            Log.d(this.tag, "处理小组件启动，Intent: " + intent);
            Log.d(this.tag, "Intent数据: " + intent.getData());
            BaseBundle extras = intent.getExtras();
            Set<String> extraKeys;
            String extrasText;
            if (extras != null && (extraKeys = extras.keySet()) != null) {
                extrasText = CollectionsKt.joinToString(extraKeys, ", ", "", "", -1, "...", null);
            } else {
                extrasText = "无";
            }
            Log.d(this.tag, "Intent extras: " + extrasText);
            boolean fromIntent = intent.getBooleanExtra("launched_from_widget", false);
            if (!fromIntent) {
                Uri intentData = intent.getData();
                if (intentData != null) {
                    String dataString = intentData.toString();
                    fromWidget = dataString != null && dataString.startsWith("seltetia://widget");
                } else {
                    fromWidget = false;
                }
            } else {
                fromWidget = true;
            }

            Log.d(this.tag, "是否从小组件启动: " + fromWidget);
            String appName = intent.getStringExtra("app");
            // An empty app extra is treated the same as a missing one, which lets the URI
            // parameter be tried.
            if (appName != null && appName.length() > 0) {
                Log.d(this.tag, "从Intent extras获取到应用名称: " + appName);
            } else {
                appName = null;
            }

            if (appName == null) {
                Uri intentUri = intent.getData();
                boolean isWidgetUri = false;
                if (intentUri != null) {
                    String uriString = intentUri.toString();
                    isWidgetUri = uriString != null && uriString.startsWith("seltetia://widget");
                }
                // The query parameter is read only for URIs with the widget prefix; an app
                // parameter on any other URI is ignored.
                if (isWidgetUri) {
                    Uri uri = intent.getData();
                    String queryParameter = uri != null ? uri.getQueryParameter("app") : null;
                    if (queryParameter != null && queryParameter.length() > 0) {
                        Log.d(this.tag, "从URI获取到应用名称: " + queryParameter);
                        appName = queryParameter;
                    }
                }
            }

            if (appName != null && appName.length() > 0) {
                Log.d(this.tag, "从小组件启动，选中的应用: " + appName);

                // Two decode passes undo double encoding: a%2520b becomes a%20b and then a b,
                // while an already plain name passes both unchanged. URLDecoder also turns + into
                // a space. If a pass throws, the name keeps the value it had before that pass.
                try {
                    String decodedName = URLDecoder.decode(appName, "UTF-8");
                    if (!Intrinsics.areEqual(decodedName, appName)) {
                        Log.d(this.tag, "应用名称已解码: " + decodedName);
                        appName = decodedName;
                    }
                } catch (Exception e) {
                    Log.e(this.tag, "应用名称解码失败: " + e.getMessage());
                }

                try {
                    String doubleDecodedName = URLDecoder.decode(appName, "UTF-8");
                    if (!Intrinsics.areEqual(doubleDecodedName, appName)) {
                        Log.d(this.tag, "应用名称二次解码: " + doubleDecodedName);
                        appName = doubleDecodedName;
                    }
                } catch (Exception e2) {
                    Log.e(this.tag, "应用名称二次解码失败: " + e2.getMessage());
                }

                // Mode 0 is MODE_PRIVATE. commit writes synchronously and reports success, and
                // that result decides whether the flag is written next.
                SharedPreferences preferences = getSharedPreferences("FlutterSharedPreferences", 0);
                SharedPreferences.Editor editor = preferences.edit();
                editor.remove("flutter.widget_selected_app");
                editor.putString("flutter.widget_selected_app", appName);
                boolean commitSuccess = editor.commit();

                if (commitSuccess) {
                    Log.d(this.tag, "已成功保存小组件选中的应用到SharedPreferences: " + appName);
                    String savedAppName = preferences.getString("flutter.widget_selected_app", null);
                    Log.d(this.tag, "验证保存的值: " + savedAppName);

                    // The same editor is reused for the flag, so the flag is set only after the
                    // name was saved. A failed name save leaves the flag untouched, and the second
                    // commit's result is not checked.
                    editor.putBoolean("flutter.launched_from_widget", true);
                    editor.commit();
                    boolean fromWidgetFlag = preferences.getBoolean("flutter.launched_from_widget", false);
                    Log.d(this.tag, "验证从小组件启动标志是否设置: " + fromWidgetFlag);
                } else {
                    Log.e(this.tag, "保存小组件选中的应用到SharedPreferences失败");
                }
            } else if (fromWidget) {
                Log.d(this.tag, "未从Intent中获取到应用名称，但确认是从小组件启动的");
                SharedPreferences preferences = getSharedPreferences("FlutterSharedPreferences", 0);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("flutter.launched_from_widget", true);
                boolean commitSuccess = editor.commit();
                if (commitSuccess) {
                    Log.d(this.tag, "已成功设置从小组件启动标志");
                    boolean fromWidgetFlag = preferences.getBoolean("flutter.launched_from_widget", false);
                    Log.d(this.tag, "验证从小组件启动标志是否设置: " + fromWidgetFlag);
                } else {
                    Log.e(this.tag, "设置从小组件启动标志失败");
                }
            } else {
                Log.d(this.tag, "未从Intent中获取到应用名称，且不是从小组件启动的");
            }
        } catch (Exception e3) {
            Log.e(this.tag, "处理小组件启动失败: " + e3.getMessage());
            e3.printStackTrace();
        }
    }

    /**
     * Registers the widget channel, on which ChannelHandler answers the Dart side's calls.
     */
    @Override
    public final void configureFlutterEngine() {
        new MethodChannel(this, this.widgetChannel).setMethodCallHandler(new ChannelHandler(0, this));
    }

    /**
     * Each creation, including one started by recreate, handles its launch intent.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        this.handleLaunchIntent(intent);
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // recreate() hands the new instance getIntent(), which its onCreate handles again.
        this.setIntent(intent);
        this.handleLaunchIntent(intent);
        boolean isFromWidget = false;
        Uri data = intent.getData();
        if (data != null) {
            String uriString = data.toString();
            if (uriString != null && uriString.startsWith("seltetia://widget")) {
                isFromWidget = true;
            }
        }
        // This condition differs from handleLaunchIntent's widget test: an app extra, even an
        // empty one, triggers recreate, while the launched_from_widget extra alone does not.
        if (isFromWidget || intent.hasExtra("app")) {
            Log.d(this.tag, "从小组件启动，重新创建Activity以回到主页面");
            this.recreate();
        }
    }
}
