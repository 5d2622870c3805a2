/*
 * Stand-in for androidx datastore's mutable preferences, which can't be had here: a map of values
 * by key that refuses changes once frozen.
 */
package preferences;

import java.util.Collections;
import java.util.Map;

public final class MutablePreferences {
    public final Map<PreferencesKey, Object> backing;
    private final boolean frozen;

    public MutablePreferences(Map<PreferencesKey, Object> backing, boolean frozen) {
        this.backing = backing;
        this.frozen = frozen;
    }

    public Object get(PreferencesKey key) {
        return this.backing.get(key);
    }

    public void set(PreferencesKey key, Object value) {
        ensureMutable();
        this.backing.put(key, value);
    }

    public Map<PreferencesKey, Object> asMap() {
        return Collections.unmodifiableMap(this.backing);
    }

    public void ensureMutable() {
        if (this.frozen) {
            throw new IllegalStateException("These preferences are frozen.");
        }
    }
}
