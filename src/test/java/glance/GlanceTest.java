/*
 * Exercises small classes around the widget state store: LazyValue's two kinds, RemoveKeysFunction
 * pruning receivers from preferences, SuspendResult resuming its completion, and LruCache
 * ordering. The store is built through GlanceAppWidgetManager, whose static cachedStore must be
 * reset before a test. The preferences helper puts a receivers set beside one provider:<name>
 * string per receiver and an unrelated other key, which is the shape RemoveKeysFunction prunes.
 */
package glance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import activity.ReportingActivity;

import android.app.Application;

import continuations.ContinuationBase;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import keys.PreferenceKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import preferences.MutablePreferences;
import preferences.PreferencesKey;

import state.StateDefinition;

@RunWith(RobolectricTestRunner.class)
public class GlanceTest {
    /**
     * Records the call so the test can see LazyValue kind 1 asked for it, while still running
     * Activity's own reportFullyDrawn.
     */
    public static final class DrawnActivity extends ReportingActivity {
        boolean reported;

        @Override
        public void reportFullyDrawn() {
            reported = true;
            super.reportFullyDrawn();
        }
    }

    @Test
    public void theStoreIsCreatedOnceAndItsOldFileRemoved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // cachedStore is static and can outlive a test, so it is cleared to make this get the one
        // that builds the store.
        GlanceAppWidgetManager.cachedStore = null;
        File old = new File(app.getFilesDir(), "datastore/GlanceAppWidgetManager.preferences_pb");
        old.getParentFile().mkdirs();
        Files.writeString(old.toPath(), "old");
        // Kind 0 builds the store at the old preferences file's path and deletes that file while
        // doing so.
        StateDefinition store = (StateDefinition) new LazyValue(0, new GlanceAppWidgetManager(app)).get();
        assertEquals(old, store.file);
        assertFalse(old.exists());
        // A second get returns the cached store and skips the cleanup, so a file written
        // afterwards survives.
        Files.writeString(old.toPath(), "kept");
        assertSame(store, new LazyValue(0, new GlanceAppWidgetManager(app)).get());
        assertTrue(old.exists());
    }

    @Test
    public void kind1ReportsTheActivityFullyDrawn() {
        DrawnActivity activity = Robolectric.buildActivity(DrawnActivity.class).setup().get();
        assertNull(new LazyValue(1, activity).get());
        assertTrue(activity.reported);
    }

    MutablePreferences preferences(Object receivers) {
        Map<PreferencesKey, Object> map = new LinkedHashMap<>();
        map.put(PreferenceKeys.stringKey("other"), "x");
        // Without receivers only the other key exists, which is the case where nothing is pruned.
        if (receivers != null) {
            map.put(GlanceAppWidgetManager.KEYS, receivers);
            for (Object receiver : (Set<?>) receivers) {
                map.put(PreferenceKeys.stringKey("provider:" + receiver), "p" + receiver);
            }
        }
        return new MutablePreferences(map, true);
    }

    Object removeKeys(Set<String> keep, MutablePreferences input) {
        return new RemoveKeysFunction(keep, null).invoke(input, null);
    }

    @Test
    public void removeKeysDropsTheReceiversNotKeptWithTheirProviders() {
        MutablePreferences none = preferences(null);
        // When nothing needs dropping, the same preferences object comes back, not a copy.
        assertSame(none, removeKeys(Set.of("a"), none));
        MutablePreferences all = preferences(new LinkedHashSet<>(List.of("a", "b")));
        assertSame(all, removeKeys(Set.of("a", "b", "c"), all));

        MutablePreferences input = preferences(new LinkedHashSet<>(List.of("c", "a", "b", "d")));
        Map<PreferencesKey, Object> before = new LinkedHashMap<>(input.asMap());
        // Keeping b and c out of c, a, b, d, the result holds c then b in input order, drops
        // provider:a and provider:d, keeps other, and leaves the input unchanged.
        MutablePreferences output = (MutablePreferences) removeKeys(Set.of("b", "c"), input);
        assertEquals(before, input.asMap());
        assertEquals(new ArrayList<>(List.of("c", "b")), new ArrayList<>((Set<?>) output.get(GlanceAppWidgetManager.KEYS)));
        assertEquals(Set.of("other", "receivers", "provider:c", "provider:b"), Set.of(output.asMap().keySet().stream().map(key -> key.name).toArray()));
    }

    @Test
    public void resumingWithAClassNameGivesAnInstanceOfIt() {
        Object[] outcome = new Object[1];
        ContinuationBase completion = new ContinuationBase(null) {
            @Override
            public Object invokeSuspend(Object result) {
                return result;
            }

            @Override
            public void resumeWith(Object result) {
                outcome[0] = result;
            }
        };
        SuspendResult frame = new SuspendResult(new StateLoader(), completion);
        // A class name as the result makes the frame create an instance of that class and pass it
        // to the completion; afterwards labelBits is back to 0.
        frame.resumeWith(ArrayList.class.getName());
        assertEquals(ArrayList.class, outcome[0].getClass());
        assertEquals(0, frame.labelBits);
    }

    @Test
    public void lruCacheKeepsAccessOrderOnlyForKind1() {
        for (int kind : new int[] {0, 1}) {
            // Kind 1 orders by access, so reading a moves it after b; kind 0 keeps insertion
            // order.
            LinkedHashMap<String, Integer> cache = new LruCache(kind).cache;
            cache.put("a", 1);
            cache.put("b", 2);
            cache.get("a");
            assertEquals(kind == 1 ? List.of("b", "a") : List.of("a", "b"), new ArrayList<>(cache.keySet()));
        }
    }
}
