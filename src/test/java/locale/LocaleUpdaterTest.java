/*
 * Checks how LocaleUpdater in MainActivity talks to Dart over the flutter/localization channel. It
 * covers the setLocale call sent at start and after a configuration change, the parsing of locale
 * strings, and getStringResource answered to Dart. All messages go through StandardMessageCodec.
 */
package locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.res.Configuration;
import android.os.LocaleList;

import calls.MethodCall;

import com.draviria.seltetia.MainActivity;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import messages.StandardMessageCodec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class LocaleUpdaterTest {
    final StandardMessageCodec codec = StandardMessageCodec.INSTANCE;

    MethodCall sent(MainActivity activity, int index) {
        // sentToDart keeps the messages per channel in send order, so index 0 is the start-up
        // call.
        return codec.decodeMethodCall(activity.sentToDart.get("flutter/localization").get(index));
    }

    @Test
    @Config(qualifiers = "fr-rCA")
    public void startSendsTheLocalesAndAConfigurationChangeSendsThemAgain() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        MethodCall first = sent(activity, 0);
        assertEquals("setLocale", first.name);
        // Each locale goes as four strings, language, country, script and a fourth that is empty
        // here, with missing parts as empty strings.
        assertEquals(List.of("fr", "CA", "", ""), first.arguments);

        Configuration changed = new Configuration(activity.getResources().getConfiguration());
        changed.setLocales(new LocaleList(Locale.forLanguageTag("zh-Hant-TW"), Locale.US));
        controller.configurationChange(changed);
        // Every locale of the new configuration is sent, flattened in order, so zh-Hant-TW gives
        // zh, TW, Hant and then an empty fourth.
        assertEquals(List.of("zh", "TW", "Hant", "", "en", "US", "", ""), sent(activity, 1).arguments);
    }

    @Test
    public void parseLocaleReadsLanguageScriptAndCountry() {
        assertEquals(new Locale("pt", "BR"), LocaleUpdater.parseLocale("pt_BR"));
        assertEquals(Locale.forLanguageTag("zh-Hant-TW"), LocaleUpdater.parseLocale("zh-Hant-TW"));
        assertEquals(new Locale("es", "419"), LocaleUpdater.parseLocale("es-419"));
        // Both _ and - separate parts, and a four-letter part is the script. A three-digit region
        // such as 419 is kept, while a one-digit part is dropped.
        assertEquals(new Locale("en"), LocaleUpdater.parseLocale("en-1"));
    }

    Object lookup(MainActivity activity, String method, Map<String, String> arguments) {
        ByteBuffer reply = activity.sendFromDart("flutter/localization", codec.encodeMethodCall(new MethodCall(method, 0, arguments)));
        // A null reply means no handler implemented the method.
        return reply == null ? "not implemented" : codec.decodeResult(reply);
    }

    @Test
    public void getStringResourceGivesTheNamedStringOrNull() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String method = "Localization.getStringResource";
        assertEquals("SelteTia", lookup(activity, method, Map.of("key", "app_name")));
        // The locale argument does not change the result for app_name.
        assertEquals("SelteTia", lookup(activity, method, Map.of("key", "app_name", "locale", "zh_CN")));
        assertNull(lookup(activity, method, Map.of("key", "no_such_string")));
        assertEquals("not implemented", lookup(activity, "Localization.other", Map.of()));
    }
}
