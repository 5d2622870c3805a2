/*
 * Keeps each manager's Context beside static state that every manager shares: a lock object, a
 * store cache, the delegate that opens the store, and the receivers key.
 */
package glance;

import android.content.Context;

import preferences.PreferencesKey;

import state.StateDefinition;

/**
 * The widget manager's shared store, made once for all managers under LOCK.
 */
public final class GlanceAppWidgetManager {
    public static final Object LOCK = new Object();
    public static StateDefinition cachedStore;
    /**
     * With this name the delegate opens datastore/GlanceAppWidgetManager.preferences_pb in the
     * app's files folder.
     */
    public static final ManagerDelegates STORE_DELEGATE = new ManagerDelegates("GlanceAppWidgetManager");
    /** The key of the set of placed receivers in the store. */
    public static final PreferencesKey KEYS = new PreferencesKey("receivers");

    public final Context context;

    public GlanceAppWidgetManager(Context context) {
        this.context = context;
    }
}
