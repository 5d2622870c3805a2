/*
 * Drives the app's two widget providers, the widget config screen and MainActivity under
 * Robolectric, with the shadow widget manager standing in for the launcher. Each test writes the
 * app list as JSON into shared preferences, places or redraws widgets, then reads the drawn
 * TextViews and slot visibility back from the shadow's views. Taps use performClick on a slot's
 * button. The started intent is either checked or run through MainActivity, which writes the
 * chosen name and the launch flag back to the same preferences. Delayed work runs only when idle
 * advances the main looper clock.
 */
package com.draviria.seltetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.seltetia.SelteTiaWidgetProvider2;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    static final int[] TEXTS = {R.id.widget_text1, R.id.widget_text2, R.id.widget_text3, R.id.widget_text4};
    static final int[] BUTTONS = {R.id.widget_btn1, R.id.widget_btn2, R.id.widget_btn3, R.id.widget_btn4};

    Application app;
    AppWidgetManager manager;
    ShadowAppWidgetManager widgets;
    SharedPreferences preferences;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        manager = AppWidgetManager.getInstance(app);
        widgets = shadowOf(manager);
        // Mode 0 is MODE_PRIVATE; the file name and the flutter. prefix on each key are those of
        // Flutter's shared_preferences plugin, and the tests rely on the widgets and MainActivity
        // using this same store.
        preferences = app.getSharedPreferences("FlutterSharedPreferences", 0);
    }

    /**
     * SelteTiaWidgetProvider is placed with widget_layout and every other provider with
     * widget_layout_miui; createWidget runs the provider's update at once, so a test that wants
     * saved apps drawn must save them before placing.
     */
    int place(Class<? extends AppWidgetProvider> provider) {
        return widgets.createWidget(provider, provider == SelteTiaWidgetProvider.class ? R.layout.widget_layout : R.layout.widget_layout_miui);
    }

    String text(int widgetId, int slot) {
        return ((TextView) widgets.getViewFor(widgetId).findViewById(TEXTS[slot])).getText().toString();
    }

    int layoutOf(int widgetId) {
        // The drawn root view carries an Integer tag under the framework id widget_frame, and the
        // tests compare it with layout ids; if the tag is missing, the unboxing throws.
        int frameTag = Resources.getSystem().getIdentifier("widget_frame", "id", "android");
        return (Integer) widgets.getViewFor(widgetId).getTag(frameTag);
    }

    Intent tap(int widgetId, int slot) {
        widgets.getViewFor(widgetId).findViewById(BUTTONS[slot]).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    void saveApps(String json) {
        // commit writes synchronously, so the next redraw sees the value; a null json removes the
        // key, which the fallback test uses for the missing case.
        preferences.edit().putString("flutter.widget_apps", json).commit();
    }

    Activity configure(Intent intent) {
        return Robolectric.buildActivity(SelteTiaWidgetConfigActivity.class, intent).create().get();
    }

    String status(Activity activity) {
        return ((TextView) activity.findViewById(R.id.status_text)).getText().toString();
    }

    void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void homeWidgetDrawsSavedAppsHidesEmptySlotsAndLaunchesMainActivity() {
        saveApps("[{\"appName\":\"a b\",\"packageName\":\"p.one\"},{\"appName\":\"Two\"}]");
        int id = place(SelteTiaWidgetProvider.class);
        assertEquals("a b", text(id, 0));
        assertEquals("Two", text(id, 1));
        View view = widgets.getViewFor(id);
        assertEquals(View.INVISIBLE, view.findViewById(BUTTONS[2]).getVisibility());
        assertEquals(View.INVISIBLE, view.findViewById(BUTTONS[3]).getVisibility());
        assertEquals(R.layout.widget_layout, layoutOf(id));

        Intent launch = tap(id, 0);
        // The name is percent-encoded twice: the space becomes %20, then its % becomes %25, giving
        // a%2520b, and MainActivity decodes it back to a b.
        assertEquals("a%2520b", launch.getStringExtra("app"));
        assertEquals(Uri.parse("seltetia://widget?app=a%2520b"), launch.getData());
        Robolectric.buildActivity(MainActivity.class, launch).setup();
        assertEquals("a b", preferences.getString("flutter.widget_selected_app", null));
        assertTrue(preferences.getBoolean("flutter.launched_from_widget", false));
    }

    @Test
    public void homeWidgetFallsBackToDefaultsForMissingEmptyBrokenOrEmptyList() {
        // The cases are a removed key, empty text, text that is not JSON, an empty array and an
        // array with a non-object element; each must fall back to the home widget's defaults. The
        // saved value is also the assertion message, so a failure names its case.
        for (String saved : new String[] {null, "", "not json", "[]", "[1]"}) {
            saveApps(saved);
            int id = place(SelteTiaWidgetProvider.class);
            assertEquals(saved, "淘宝", text(id, 0));
            assertEquals(saved, "小红书", text(id, 3));
        }
    }

    @Test
    public void homeWidgetRedrawsOnForceUpdateEnabledAndXiaomiOptionsChange() {
        int id = place(SelteTiaWidgetProvider.class);
        SelteTiaWidgetProvider provider = new SelteTiaWidgetProvider();
        saveApps("[{\"appName\":\"Forced\"}]");
        provider.onReceive(app, new Intent("com.draviria.seltetia.ACTION_FORCE_UPDATE"));
        assertEquals("Forced", text(id, 0));

        saveApps("[{\"appName\":\"Enabled\"}]");
        provider.onReceive(app, new Intent("android.appwidget.action.APPWIDGET_ENABLED").putExtra("appWidgetId", id));
        assertEquals("Enabled", text(id, 0));

        saveApps("[{\"appName\":\"Resized\"}]");
        // Off Xiaomi an options change does not redraw, so the slot still shows Enabled.
        provider.onAppWidgetOptionsChanged(app, manager, id, new Bundle());
        assertEquals("Enabled", text(id, 0));
        // Once the maker reads Xiaomi, the same call redraws and switches to the MIUI layout,
        // though the widget was placed with the home layout.
        ShadowBuild.setManufacturer("Xiaomi");
        provider.onAppWidgetOptionsChanged(app, manager, id, new Bundle());
        assertEquals("Resized", text(id, 0));
        assertEquals(R.layout.widget_layout_miui, layoutOf(id));
    }

    @Test
    public void miuiWidgetDrawsSavedAppsOrDefaultsAndEmptySlotsOpenTheConfigScreen() {
        // The MIUI widget treats a list whose only entry lacks packageName as empty and draws its
        // own four defaults, which differ from the home widget's.
        saveApps("[{\"appName\":\"No package\"}]");
        int first = place(SelteTiaWidgetProvider2.class);
        assertEquals("设置", text(first, 0));
        assertEquals("计算器", text(first, 3));
        saveApps("[{\"packageName\":\"p.one\",\"appName\":\"One+\"},{\"packageName\":\"p.two\",\"appName\":\"Two\"}]");
        new SelteTiaWidgetProvider2().updateWidget(app, manager, first);
        int second = place(SelteTiaWidgetProvider2.class);
        assertEquals("One+", text(first, 0));
        // With two apps saved, the later slots show the unset label instead of being hidden as on
        // the home widget.
        assertEquals("未设置", text(first, 3));

        // An unset slot opens the config screen for this widget id instead of launching an app.
        Intent config = tap(first, 3);
        assertEquals(SelteTiaWidgetConfigActivity.class.getName(), config.getComponent().getClassName());
        assertEquals(first, config.getIntExtra("appWidgetId", 0));

        assertEquals("p.two", tap(first, 1).getStringExtra("package_name"));
        Intent launch = tap(first, 0);
        assertEquals("p.one", launch.getStringExtra("package_name"));
        Robolectric.buildActivity(MainActivity.class, launch).setup();
        assertEquals("One+", preferences.getString("flutter.widget_selected_app", null));

        saveApps("[{\"packageName\":\"p.two\",\"appName\":\"Two\"}]");
        new SelteTiaWidgetProvider2().onReceive(app, new Intent("com.draviria.seltetia.ACTION_FORCE_UPDATE"));
        assertEquals("Two", text(first, 0));
        assertEquals("Two", text(second, 0));
    }

    @Test
    public void configScreenDrawsTheWidgetReturnsOkAndCloses() {
        int id = place(SelteTiaWidgetProvider.class);
        saveApps("[{\"appName\":\"Configured\"}]");
        Activity activity = configure(new Intent("android.appwidget.action.APPWIDGET_CONFIGURE").putExtra("appWidgetId", id));
        assertEquals("正在配置您的自定义应用...", status(activity));
        // Saved apps are read only after an 800 ms delay: at 799 ms the widget still shows the
        // default drawn at placement, and at 800 ms it shows the saved list.
        idle(799);
        assertEquals("淘宝", text(id, 0));
        idle(1);
        assertEquals("Configured", text(id, 0));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(id, shadowOf(activity).getResultIntent().getIntExtra("appWidgetId", 0));
        assertEquals("小组件添加成功！", status(activity));
        // The screen closes 2000 ms after the redraw, which is 2800 ms after creation.
        idle(1999);
        assertFalse(activity.isFinishing());
        idle(1);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void configScreenWaitsLongerOnXiaomiAndSaysWhenDefaultsAreUsed() {
        // Redmi counts as Xiaomi here: the delay grows to 1500 ms and the redraw uses the MIUI
        // layout.
        ShadowBuild.setManufacturer("Redmi");
        int id = place(SelteTiaWidgetProvider.class);
        Activity activity = configure(new Intent().putExtra("appWidgetId", id));
        assertEquals("未找到自定义应用，将使用默认应用", status(activity));
        idle(1499);
        // Until the delayed redraw runs, the result stays RESULT_CANCELED, the Activity default.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        idle(1);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(R.layout.widget_layout_miui, layoutOf(id));
    }

    @Test
    public void configScreenWithoutWidgetIdShowsTheErrorStaysCancelledAndCloses() {
        Activity activity = configure(new Intent());
        assertEquals("无法添加小组件，请重试", status(activity));
        idle(1499);
        assertFalse(activity.isFinishing());
        idle(1);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void widgetLaunchWithoutANameOnlySetsTheFlag() {
        preferences.edit().putString("flutter.widget_selected_app", "Earlier").commit();
        Intent intent = new Intent(app, MainActivity.class).putExtra("launched_from_widget", true);
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        assertEquals("Earlier", preferences.getString("flutter.widget_selected_app", null));
        assertTrue(preferences.getBoolean("flutter.launched_from_widget", false));
    }

    @Test
    public void newWidgetIntentSavesTheNameFromTheUriAndRecreatesTheActivity() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("app", "Old")).setup();
        MainActivity first = controller.get();
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("seltetia://widget?app=a%2520b")));
        assertEquals("a b", preferences.getString("flutter.widget_selected_app", null));
        // The recreation is posted to the main looper, so the old instance is destroyed only once
        // the looper runs.
        idle(0);
        assertTrue(first.isDestroyed());
        assertTrue(first != controller.get());
        // A fresh launch from the intent the old instance now holds, which first carried app Old,
        // must leave the stored name at a b.
        Robolectric.buildActivity(MainActivity.class, first.getIntent()).setup();
        assertEquals("a b", preferences.getString("flutter.widget_selected_app", null));
    }

    @Test
    public void forceUpdateRedrawsPlacedHomeWidgetsAndSaysWhetherAnyWere() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        place(SelteTiaWidgetProvider2.class);
        // Only a MIUI widget is placed and the maker is not Xiaomi, so nothing is redrawn and the
        // call returns false.
        assertFalse(activity.forceUpdateWidgets());
        int home = place(SelteTiaWidgetProvider.class);
        saveApps("[{\"appName\":\"New\",\"packageName\":\"p.new\"}]");
        assertTrue(activity.forceUpdateWidgets());
        assertEquals("New", text(home, 0));
    }

    @Test
    public void forceUpdateOnXiaomiAlsoRedrawsTheMiuiWidgets() {
        ShadowBuild.setManufacturer("Xiaomi");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        int miui = place(SelteTiaWidgetProvider2.class);
        saveApps("[{\"appName\":\"New\",\"packageName\":\"p.new\"}]");
        assertTrue(activity.forceUpdateWidgets());
        // On Xiaomi the MIUI redraw is posted to the main looper, so it shows only after idle,
        // though the call has already returned true.
        idle(0);
        assertEquals("New", text(miui, 0));
    }
}
