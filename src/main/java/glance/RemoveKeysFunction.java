/*
 * Suspend lambda for editing widget preferences. invoke binds the preferences through create and
 * runs invokeSuspend at once. invokeSuspend reads the KEYS set and collects the stored keys that
 * keysToKeep lacks. It returns either the original preferences or a new MutablePreferences built
 * from an edited copy.
 */
package glance;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import preferences.MutablePreferences;

import preferences.PreferencesKey;

import keys.PreferenceKeys;

/**
 * Drops every key listed under KEYS that keysToKeep does not contain, together with its
 * "provider:" entry.
 */
public final class RemoveKeysFunction extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object preferences;
    public final Set<String> keysToKeep;

    public RemoveKeysFunction(Set<String> set, Continuation continuation) {
        super(2, continuation);
        this.keysToKeep = set;
    }

    /**
     * Each run gets a fresh instance sharing keysToKeep, with the preferences argument bound for
     * invokeSuspend.
     */
    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        RemoveKeysFunction removeKeysFunction = new RemoveKeysFunction(this.keysToKeep, continuation);
        removeKeysFunction.preferences = obj;
        return removeKeysFunction;
    }

    @Override
    public final Object invoke(Object mutablePreferences, Object continuation) {
        return ((RemoveKeysFunction) create((MutablePreferences) mutablePreferences, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        MutablePreferences current = (MutablePreferences) preferences;
        // No KEYS entry means nothing is tracked, so the input is returned as is.
        Set set = (Set) current.get(GlanceAppWidgetManager.KEYS);
        if (set == null) {
            return current;
        }
        Iterable iterable = (Iterable) set;
        ArrayList arrayList = new ArrayList();
        for (Object element : iterable) {
            // Every stored key is cast to String, so KEYS must hold strings.
            if (!keysToKeep.contains((String) element)) {
                arrayList.add(element);
            }
        }
        // When every stored key is kept, the same instance is returned without copying.
        if (arrayList.isEmpty()) {
            return current;
        }
        Map asMap = current.asMap();
        // Edits go into a copy of the map, so the input preferences stay unchanged.
        LinkedHashMap linkedHashMap = new LinkedHashMap(asMap);
        MutablePreferences mutablePreferences = new MutablePreferences(linkedHashMap, false);
        PreferencesKey keysKey = GlanceAppWidgetManager.KEYS;
        Collection remaining;
        if (arrayList.isEmpty()) {
            remaining = CollectionsKt.toSet(iterable);
        } else if (arrayList instanceof Set) {
            remaining = new LinkedHashSet();
            for (Object element : iterable) {
                if (!arrayList.contains(element)) {
                    remaining.add(element);
                }
            }
        } else {
            // Remaining keys keep their stored order: stored {a, b, c} with keysToKeep {b}
            // leaves {b} and drops provider:a and provider:c.
            LinkedHashSet elements = new LinkedHashSet((Collection) set);
            elements.removeAll(arrayList);
            remaining = elements;
        }
        mutablePreferences.set(keysKey, remaining);
        // Each dropped key also loses its provider: entry; ensureMutable runs before backing is
        // edited directly.
        for (String key : (ArrayList<String>) arrayList) {
            PreferencesKey providerKey = PreferenceKeys.stringKey("provider:" + key);
            mutablePreferences.ensureMutable();
            mutablePreferences.backing.remove(providerKey);
        }
        // The result is built from a fresh copy of the edited map, with true as the second
        // constructor argument rather than the false used for the working copy.
        Map asMap2 = mutablePreferences.asMap();
        LinkedHashMap linkedHashMap2 = new LinkedHashMap(asMap2);
        return new MutablePreferences(linkedHashMap2, true);
    }
}
