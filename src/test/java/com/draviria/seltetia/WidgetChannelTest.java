/*
 * Exercises MainActivity's widget channel end to end. Each call is encoded as a method call and
 * delivered with sendFromDart on "com.draviria.seltetia/widget", and its reply is decoded. Placed
 * widgets and shared preferences are checked afterwards.
 */
package com.draviria.seltetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.widget.TextView;

import calls.MethodCall;

import java.nio.ByteBuffer;
import java.util.Map;

import messages.ErrorEnvelopeException;
import messages.StandardMessageCodec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetChannelTest {
    final StandardMessageCodec codec = StandardMessageCodec.INSTANCE;
    MainActivity activity;
    ShadowAppWidgetManager widgets;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
    }

    ByteBuffer call(String method, Object arguments) {
        return activity.sendFromDart("com.draviria.seltetia/widget", codec.encodeMethodCall(new MethodCall(method, 0, arguments)));
    }

    Object result(String method, Object arguments) {
        // decodeResult returns a success value and throws ErrorEnvelopeException for an error
        // envelope.
        return codec.decodeResult(call(method, arguments));
    }

    String errorCode(String method, Object arguments) {
        // assertThrows returns the thrown exception, so its code can be compared directly.
        return assertThrows(ErrorEnvelopeException.class, () -> result(method, arguments)).code;
    }

    @Test
    public void saveWidgetAppsSavesTheListAndRedrawsAPlacedWidget() {
        // A widget must be placed first, because the redraw is checked through its first text
        // view.
        int id = widgets.createWidget(SelteTiaWidgetProvider.class, R.layout.widget_layout);
        String json = "[{\"appName\":\"Saved\",\"packageName\":\"p.saved\"}]";
        // The key argument names the preference that the JSON is stored under.
        assertEquals(true, result("saveWidgetApps", Map.of("appsJson", json, "key", "flutter.widget_apps")));
        assertEquals(json, activity.getSharedPreferences("FlutterSharedPreferences", 0).getString("flutter.widget_apps", null));
        assertEquals("Saved", ((TextView) widgets.getViewFor(id).findViewById(R.id.widget_text1)).getText().toString());
    }

    @Test
    public void badArgumentsAreErrors() {
        // Without the key argument the call fails, and an empty app name is refused rather than
        // saved.
        assertEquals("INVALID_ARGUMENTS", errorCode("saveWidgetApps", Map.of("appsJson", "[]")));
        assertEquals("INVALID_APP_NAME", errorCode("notifyAppSelected", Map.of("appName", "")));
    }

    @Test
    public void notifyAppSelectedRefreshesTheWidgetsOnTheUiThread() {
        int id = widgets.createWidget(SelteTiaWidgetProvider.class, R.layout.widget_layout);
        // commit writes synchronously, so the app list is in place before the call.
        activity.getSharedPreferences("FlutterSharedPreferences", 0).edit().putString("flutter.widget_apps", "[{\"appName\":\"Chosen\"}]").commit();
        assertEquals(true, result("notifyAppSelected", Map.of("appName", "Chosen")));
        // The chosen name is expected as the placed widget's first label once the call returns.
        assertEquals("Chosen", ((TextView) widgets.getViewFor(id).findViewById(R.id.widget_text1)).getText().toString());
    }

    @Test
    public void forceUpdateWidgetAnswersWhetherAWidgetWasUpdated() {
        // The answer depends only on whether a widget is placed: false before createWidget, true
        // after it.
        assertEquals(false, result("forceUpdateWidget", null));
        widgets.createWidget(SelteTiaWidgetProvider.class, R.layout.widget_layout);
        assertEquals(true, result("forceUpdateWidget", null));
    }

    @Test
    public void unknownMethodIsNotImplemented() {
        // The raw reply is null rather than an envelope, which matches a handler that answered
        // notImplemented.
        assertNull(call("launchRocket", null));
    }
}
