/*
 * Resolves a named string resource for the caller. When a locale tag is given it first switches to
 * a context for that locale, then reports the text, or null, through MethodResult.
 */
package handlers;

import android.content.Context;
import android.content.res.Configuration;

import calls.MethodCall;

import locale.LocaleUpdater;

import messages.MethodHandler;
import messages.MethodResult;

/**
 * Kind 27, bound to a LocaleUpdater, answers the Dart side's string lookups; anything else is not
 * implemented.
 */
public final class MethodCallHandler implements MethodHandler {
    public final int kind;
    public final Object target;

    public MethodCallHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * "Localization.getStringResource" {key, locale} gives the string resource named key, in the
     * given locale when there is one, or null when the app has no such string.
     */
    @Override
    public final void onMethodCall(MethodCall call, MethodResult result) {
        // Both checks must pass, so kind 27 with a method "other" still answers notImplemented,
        // which the channel turns into no reply.
        if (this.kind != 27 || !"Localization.getStringResource".equals(call.name)) {
            result.notImplemented();
            return;
        }
        Context context = ((LocaleUpdater) this.target).context;
        String key = (String) call.argument("key");
        String localeTag = (String) call.argument("locale");
        if (localeTag != null) {
            // The configuration is copied, so setLocale changes only the derived context and not
            // the app's own resources.
            Configuration configuration = new Configuration(context.getResources().getConfiguration());
            configuration.setLocale(LocaleUpdater.parseLocale(localeTag));
            context = context.createConfigurationContext(configuration);
        }
        // getIdentifier returns 0 for a name with no string resource, and that becomes a null
        // success rather than an error.
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        result.success(id == 0 ? null : context.getString(id));
    }
}
