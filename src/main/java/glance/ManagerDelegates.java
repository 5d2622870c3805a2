/*
 * Turns a store name into a StateDefinition over that name's preferences file, so delegates with
 * the same name point at the same file.
 */
package glance;

import android.content.Context;

import state.StateDefinition;

import support.WidgetUtils;

/**
 * Gives the preferences store with its name, on its file in the app's files folder.
 */
public final class ManagerDelegates {
    /** The properties that the delegate serves; the first is the manager's store. */
    public static final Object[] PROPERTIES = {"store"};

    public final String name;

    public ManagerDelegates(String name) {
        this.name = name;
    }

    /**
     * property is ignored, and each call builds a new StateDefinition.
     */
    public final StateDefinition getValue(Context context, Object property) {
        return new StateDefinition(WidgetUtils.preferencesFile(context, this.name));
    }
}
