/*
 * Drives the app in Robolectric from a widget tap to MainActivity and prints what it sees. print
 * lists a widget's four labels and picks the button to tap. start hands the intent started by that
 * tap to MainActivity, then reads back the saved choice.
 */
package com.draviria.seltetia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.view.View;
import android.widget.TextView;

import app.seltetia.SelteTiaWidgetProvider2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The app's start, not a test: places a home widget and a MIUI widget, prints their button texts,
 * taps the home widget's button named by the property "app" (else the first), starts MainActivity
 * from that tap and prints the app name it saved.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneStart {
    /**
     * Index-aligned with BUTTONS: the label in slot n belongs to button n.
     */
    static final int[] TEXTS = {R.id.widget_text1, R.id.widget_text2, R.id.widget_text3, R.id.widget_text4};
    static final int[] BUTTONS = {R.id.widget_btn1, R.id.widget_btn2, R.id.widget_btn3, R.id.widget_btn4};

    static View print(String title, View widget) {
        System.out.println(title);
        View tapped = widget.findViewById(BUTTONS[0]);
        for (int slot = 0; slot < 4; slot++) {
            String text = ((TextView) widget.findViewById(TEXTS[slot])).getText().toString();
            System.out.println("  " + (slot + 1) + ". " + text);
            // A missing "app" property gives null, which equals no label; if several labels match,
            // the later slot wins.
            tapped = text.equals(System.getProperty("app")) ? widget.findViewById(BUTTONS[slot]) : tapped;
        }
        return tapped;
    }

    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        View tapped = print("Home widget:", widgets.getViewFor(widgets.createWidget(SelteTiaWidgetProvider.class, R.layout.widget_layout)));
        // Only printed; its buttons are never tapped.
        print("MIUI widget:", widgets.getViewFor(widgets.createWidget(SelteTiaWidgetProvider2.class, R.layout.widget_layout_miui)));
        tapped.performClick();
        // The intent that the tap started is handed to MainActivity, and setup drives the activity
        // through its start-up lifecycle.
        Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // Prints null when nothing was saved under that key.
        System.out.println("Saved app name: "
                + app.getSharedPreferences("FlutterSharedPreferences", 0).getString("flutter.widget_selected_app", null));
    }
}
