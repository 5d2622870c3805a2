/*
 * Stand-in for androidx datastore's preferences key, which can't be had here: a name, equal by name.
 */
package preferences;

public final class PreferencesKey {
    public final String name;

    public PreferencesKey(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof PreferencesKey && this.name.equals(((PreferencesKey) other).name);
    }

    @Override
    public int hashCode() {
        return this.name.hashCode();
    }

    @Override
    public String toString() {
        return this.name;
    }
}
