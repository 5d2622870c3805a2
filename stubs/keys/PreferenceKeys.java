/*
 * Stand-in for androidx datastore's key factory, which can't be had here.
 */
package keys;

import preferences.PreferencesKey;

public final class PreferenceKeys {
    public static PreferencesKey stringKey(String name) {
        return new PreferencesKey(name);
    }
}
