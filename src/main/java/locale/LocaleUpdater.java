/*
 * Sends the device's preferred locales to the Dart side. The constructor installs a
 * MethodCallHandler carrying this object into the call's arguments field. applyConfiguration reads
 * the configuration's locales and invokes setLocale on the channel held in the call's name field.
 * parseLocale turns a tag string into a Locale.
 */
package locale;

import calls.MethodCall;

import handlers.MethodCallHandler;

import messages.MethodChannel;

import host.ContextHolder;

import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;

import java.util.ArrayList;
import java.util.Locale;

public final class LocaleUpdater {
    public final ContextHolder context;
    public final MethodCall channel;

    public LocaleUpdater(ContextHolder context, MethodCall methodCall) {
        MethodCallHandler msgHandler = new MethodCallHandler(27, this);
        this.context = context;
        this.channel = methodCall;
        methodCall.arguments = msgHandler;
    }

    /**
     * Underscores count as hyphens. A four-letter second part is the script, skipped when looking
     * for the country, which must be 2 or 3 characters or stays empty: "pt_BR" gives pt and BR,
     * "zh-Hant-TW" gives script Hant and country TW, "en-1" gives no country.
     */
    public static Locale parseLocale(String localeTag) {
        String tagPart2;
        int nextPartIndex = 1;
        String script = "";
        String country = "";

        String tag = localeTag.replace('_', '-');
        // The -1 limit keeps trailing empty parts: en- gives [en, ""], and the empty second part
        // leaves both script and country empty.
        String[] parts = tag.split("-", -1);
        String language = parts[0];
        int partLen = parts.length;
        if (partLen > 1 && parts[1].length() == 4) {
            script = parts[1];
            nextPartIndex++;
        }
        if (parts.length > nextPartIndex && (tagPart2 = parts[nextPartIndex]).length() >= 2 &&
                tagPart2.length() <= 3) {
            country = tagPart2;
        }
        // Locale.Builder rejects ill-formed parts with IllformedLocaleException. For example,
        // en-ABC passes the length check but fails, because a three-character region must be
        // digits.
        return new Locale.Builder().setLanguage(language).setRegion(country).setScript(script).build();
    }

    public final void applyConfiguration(Configuration configuration) {
        ArrayList<Locale> locales = new ArrayList<>();
        // LocaleList exists from API 24; older devices supply only the single
        // configuration.locale.
        if (Build.VERSION.SDK_INT >= 24) {
            LocaleList localeList = configuration.getLocales();
            int size = localeList.size();
            for (int i = 0; i < size; ++i) {
                locales.add(localeList.get(i));
            }
        } else {
            locales.add(configuration.locale);
        }
        MethodCall channel = this.channel;
        ArrayList<String> encoded = new ArrayList<>();
        for (Locale locale : locales) {
            locale.getLanguage();
            locale.getCountry();
            locale.getVariant();
            // Each locale becomes four strings, in the order language, country, script, variant.
            // So en-US gives en, US, "", "", and the list is four times as long as the locale
            // count.
            encoded.add(locale.getLanguage());
            encoded.add(locale.getCountry());
            encoded.add(locale.getScript());
            encoded.add(locale.getVariant());
        }
        ((MethodChannel) channel.name).invokeMethod("setLocale", encoded, null);
    }
}
