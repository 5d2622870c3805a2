/*
 * Runs the final step of widget configuration for SelteTiaWidgetConfigActivity, chosen by kind.
 * Kind 0 redraws the chosen widget and does extra refresh work when the device manufacturer
 * matches either checked name. It then reports success or failure to the activity and schedules a
 * kind 1 task on the main looper two seconds later. Any other kind just finishes the activity, so
 * a kind 0 run ends with the activity closing whether configuration succeeded or not.
 */
package app.seltetia;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.draviria.seltetia.R;
import com.draviria.seltetia.SelteTiaWidgetConfigActivity;
import com.draviria.seltetia.SelteTiaWidgetProvider;

public final class WidgetSetupTask implements Runnable {
    /**
     * 0 configures and reports; any other value closes the activity.
     */
    public final int kind;
    public final SelteTiaWidgetConfigActivity activity;

    public WidgetSetupTask(SelteTiaWidgetConfigActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        SelteTiaWidgetConfigActivity activity = this.activity;
        switch (this.kind) {
            case 0: {
                String tag = activity.logTag;
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(activity);
                try {
                    String manufacturer = Build.MANUFACTURER;
                    // Lower-casing lets the substring checks below match however the manufacturer
                    // string is capitalized.
                    String lowerManufacturer = manufacturer.toLowerCase();
                    Log.d(tag, "\u8bbe\u5907\u5236\u9020\u5546: " + lowerManufacturer);
                    SelteTiaWidgetProvider.updateAppWidget(activity, appWidgetManager, activity.widgetId);
                    // Xiaomi and Redmi devices get an extra widget refresh
                    if (lowerManufacturer.contains("xiaomi") || lowerManufacturer.contains("redmi")) {
                        Log.d(tag, "\u68c0\u6d4b\u5230\u5c0f\u7c73\u8bbe\u5907\uff0c\u6267\u884c\u989d\u5916\u7684\u5c0f\u7ec4\u4ef6\u66f4\u65b0");
                        activity.setStatusText("\u68c0\u6d4b\u5230\u5c0f\u7c73\u8bbe\u5907\uff0c\u6b63\u5728\u8fdb\u884c\u989d\u5916\u914d\u7f6e...");
                        SelteTiaWidgetProvider2 selteTiaWidgetProvider2 = new SelteTiaWidgetProvider2();
                        ComponentName componentName = new ComponentName(activity, SelteTiaWidgetProvider2.class);
                        // Collects ids for every widget bound to SelteTiaWidgetProvider2, not only
                        // the one being configured.
                        int[] widgetIds = appWidgetManager.getAppWidgetIds(componentName);
                        // The extra refresh takes two paths, an update broadcast to
                        // SelteTiaWidgetProvider2 and a direct onUpdate call with the same ids.
                        Intent intent = new Intent("android.appwidget.action.APPWIDGET_UPDATE");
                        intent.putExtra("appWidgetIds", widgetIds);
                        intent.setComponent(componentName);
                        activity.sendBroadcast(intent);
                        selteTiaWidgetProvider2.onUpdate(activity, appWidgetManager, widgetIds);
                        // This inner try keeps a failure in the layout swap or the second
                        // provider's update from aborting setup. The failure is only logged, and
                        // the first provider's update below still runs, so that provider's view is
                        // applied last.
                        try {
                            Log.d(tag, "\u5c0f\u7c73\u8bbe\u5907\u989d\u5916\u66f4\u65b0\u5f53\u524d\u5c0f\u90e8\u4ef6 ID: "
                                    + activity.widgetId);
                            RemoteViews remoteViews = new RemoteViews(activity.getPackageName(), R.layout.widget_layout_miui);
                            appWidgetManager.updateAppWidget(activity.widgetId, remoteViews);
                            selteTiaWidgetProvider2.updateWidget(activity, appWidgetManager, activity.widgetId);
                        }
                        catch (Exception exception) {
                            Log.e(tag, "\u5c0f\u7c73\u8bbe\u5907\u989d\u5916\u66f4\u65b0\u5931\u8d25: " + exception.getMessage());
                        }
                        SelteTiaWidgetProvider.updateAppWidget(activity, appWidgetManager, activity.widgetId);
                        Log.d(tag, "\u5c0f\u7c73\u8bbe\u5907\u5c0f\u7ec4\u4ef6\u5f3a\u5236\u66f4\u65b0\u5b8c\u6210");
                    }
                    // Reached only when no earlier step threw. Result code -1 (RESULT_OK) with the
                    // widget id extra reports the widget as placed; on failure, no result is set
                    // here.
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("appWidgetId", activity.widgetId);
                    activity.setResult(-1, resultIntent);
                    Log.d(tag, "\u5c0f\u7ec4\u4ef6\u914d\u7f6e\u6210\u529f\uff0cID: " + activity.widgetId);
                    activity.setStatusText("\u5c0f\u7ec4\u4ef6\u6dfb\u52a0\u6210\u529f\uff01");
                    // Duration 0 is the short toast length.
                    Toast.makeText(activity, "\u5c0f\u7ec4\u4ef6\u6dfb\u52a0\u6210\u529f", 0).show();
                }
                catch (Exception exception) {
                    Log.e(tag, "\u5c0f\u7ec4\u4ef6\u914d\u7f6e\u5931\u8d25: " + exception.getMessage());
                    exception.printStackTrace();
                    activity.setStatusText("\u5c0f\u7ec4\u4ef6\u6dfb\u52a0\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
                    Toast.makeText(activity, "\u5c0f\u7ec4\u4ef6\u6dfb\u52a0\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5", 0).show();
                }
                // Posted outside the try, so the kind 1 finish runs 2,000 ms later on both the
                // success and failure paths.
                new Handler(Looper.getMainLooper()).postDelayed(new WidgetSetupTask(activity, 1), 2000L);
                return;
            }
            default: {
                // Any kind other than 0 ends the activity; the delayed task created above uses
                // kind 1.
                activity.finish();
                return;
            }
        }
    }
}
