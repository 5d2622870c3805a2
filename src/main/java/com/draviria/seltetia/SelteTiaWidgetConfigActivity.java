/*
 * Setup screen for a newly placed widget: it shows a loading layout, reads the widget id from the
 * launching intent, reports whether a saved app list exists, then posts a WidgetSetupTask to the
 * main thread after a delay. An id of 0 takes an error path that posts the task with argument 1
 * instead of 0.
 */
package com.draviria.seltetia;

import app.seltetia.WidgetSetupTask;

import android.app.Activity;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import kotlin.jvm.internal.Intrinsics;

public final class SelteTiaWidgetConfigActivity extends Activity {

    /**
     * Set from the intent's "appWidgetId" extra; it stays 0 when the intent or its extras are
     * missing.
     */
    public int widgetId;
    public final String logTag = "SelteTiaWidgetConfigActivity";

    public final void setStatusText(String text) {
        ((TextView) findViewById(R.id.status_text)).setText(text);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.widget_config_loading);
        // 0 is RESULT_CANCELED, so the host sees a cancelled setup unless a different result is
        // set later.
        setResult(0);
        String manufacturer = Build.MANUFACTURER;
        Intrinsics.checkNotNullExpressionValue(manufacturer, "MANUFACTURER");
        String manufacturerLower = manufacturer.toLowerCase();
        Intrinsics.checkNotNullExpressionValue(manufacturerLower, "toLowerCase(...)");
        Log.d(this.logTag, "设备制造商: ".concat(manufacturerLower));

        boolean isMiUi = manufacturerLower.contains("xiaomi") || manufacturerLower.contains("redmi");
        Intent intent = getIntent();
        BaseBundle extras;
        this.widgetId = (intent == null || (extras = intent.getExtras()) == null) ? 0 : extras.getInt("appWidgetId", 0);

        // 0 is AppWidgetManager.INVALID_APPWIDGET_ID, so the code shows the error text and a short
        // toast and returns without the normal setup.
        if (this.widgetId == 0) {
            Log.e(this.logTag, "无效的小组件ID");
            setStatusText("无法添加小组件，请重试");
            Toast.makeText(this, "无法添加小组件，请重试", 0).show();
            new Handler(Looper.getMainLooper()).postDelayed(new WidgetSetupTask(this, 1), 1500L);
            return;
        }

        Log.d(this.logTag, "配置小组件，ID: " + this.widgetId + ", 设备: " + manufacturerLower);
        // Widget configuration
        String appData = getSharedPreferences("FlutterSharedPreferences", 0).getString("flutter.widget_apps", null);
        // The stored value is only measured here, to choose the status message; it is not parsed.
        if (appData == null || appData.length() == 0) {
            Log.d(this.logTag, "未找到应用数据，将使用默认应用");
            setStatusText("未找到自定义应用，将使用默认应用");
        } else {
            Log.d(this.logTag, "找到应用数据: " + appData.length() + " 字节");
            setStatusText("正在配置您的自定义应用...");
        }

        // On the two matching manufacturers the task waits 1500 ms; on every other device it waits
        // 800 ms.
        long delayTime = isMiUi ? 1500L : 800L;
        Log.d(this.logTag, "配置延迟时间: " + delayTime + " ms");
        // Delayed configuration
        new Handler(Looper.getMainLooper()).postDelayed(new WidgetSetupTask(this, 0), delayTime);
    }
}
