/*
 * Seeds an SQLite transport store with SQL, runs ChannelHandler of kinds 4, 5, 6 and the default
 * kind on it, and checks the rows left or the objects returned. The store is built with a clock
 * returning 1,000,000 and settings of 600,000, and the age and timestamp checks depend on both
 * values.
 */
package app.seltetia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import e1.l_2;
import e1.m_2;

import f1.h_2;

import java.util.AbstractMap.SimpleImmutableEntry;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TransportStoreTest {
    h_2 store;
    SQLiteDatabase database;

    @Before
    public void setUp() {
        store = new h_2(() -> 1_000_000L, new h_2.Settings(600_000L));
        // The SQLiteDatabase handed back by the store; the tests seed and inspect it directly, and
        // tearDown closes it.
        database = store.a();
    }

    @After
    public void tearDown() {
        database.close();
    }

    void sql(String statement, Object... values) {
        database.execSQL(statement, values);
    }

    /**
     * Returns the first column of the first row, for single-value queries such as COUNT(*).
     */
    long count(String query) {
        try (Cursor cursor = database.rawQuery(query, null)) {
            cursor.moveToFirst();
            return cursor.getLong(0);
        }
    }

    @Test
    public void kind4LoadsTheDroppedCountsPerSource() {
        // The values are a source, an integer key and a count. Rows of one source are expected to
        // be grouped into one map keyed by that integer, with the counts as Long.
        sql("INSERT INTO log_event_dropped VALUES (?, ?, ?)", "maps", 1, 5);
        sql("INSERT INTO log_event_dropped VALUES (?, ?, ?)", "maps", 3, 2);
        sql("INSERT INTO log_event_dropped VALUES (?, ?, ?)", "ads", 1, 7);
        b1.a_2 metrics = (b1.a_2) new ChannelHandler(4, store).a();
        assertEquals("", metrics.k);
        // Compared as a set, so the order of the sources does not matter.
        assertEquals(Set.of(new SimpleImmutableEntry<>("maps", Map.of(1, 5L, 3, 2L)), new SimpleImmutableEntry<>("ads", Map.of(1, 7L))),
                new HashSet<>(metrics.i));
    }

    @Test
    public void kind5DeletesTheEventsOlderThanTheMaximumAge() {
        sql("INSERT INTO transport_contexts VALUES (1, 'cct', 0, NULL)");
        // The cutoff is 1,000,000 − 600,000 = 400,000. 399999 and 100 are deleted, so 2 is
        // returned, while 400000 itself and 900000 stay.
        sql("INSERT INTO events (context_id, timestamp_ms) VALUES (1, 399999), (1, 100), (1, 400000), (1, 900000)");
        assertEquals(2, new ChannelHandler(5, store).a());
        assertEquals(2, count("SELECT COUNT(*) FROM events WHERE timestamp_ms >= 400000"));
    }

    @Test
    public void kind6ClearsTheCountsAndStampsTheUploadTime() {
        sql("INSERT INTO log_event_dropped VALUES ('maps', 1, 5)");
        sql("UPDATE global_log_event_state SET last_metrics_upload_ms = 5");
        // The upload time is stamped with the fixed clock value 1,000,000, replacing 5.
        assertNull(new ChannelHandler(6, new l_2(store)).a());
        assertEquals(0, count("SELECT COUNT(*) FROM log_event_dropped"));
        assertEquals(1_000_000L, count("SELECT last_metrics_upload_ms FROM global_log_event_state"));
    }

    @Test
    public void otherKindsScheduleEachContextWithEventsOnce() {
        // The extras are stored as Base64 with flag 0, the default encoding, and are expected back
        // as the raw bytes {7, 8}.
        sql("INSERT INTO transport_contexts VALUES (1, 'cct', 2, ?)", Base64.encodeToString(new byte[] {7, 8}, 0));
        sql("INSERT INTO transport_contexts VALUES (2, 'log', 1, NULL)");
        // Context 3 has no events, so only two schedules are expected, one per context however
        // many events it holds.
        sql("INSERT INTO transport_contexts VALUES (3, 'idle', 0, NULL)");
        sql("INSERT INTO events (context_id, timestamp_ms) VALUES (1, 1), (1, 2), (2, 3)");
        m_2.Scheduler scheduler = new m_2.Scheduler();
        new ChannelHandler(0, new m_2(store, scheduler)).a();
        assertEquals(2, scheduler.scheduled.size());
        // Schedule order is not asserted, so the cct entry is picked out by name.
        Y0.i cct = scheduler.scheduled.get(0).backendName.equals("cct") ? scheduler.scheduled.get(0) : scheduler.scheduled.get(1);
        Y0.i log = scheduler.scheduled.get(0) == cct ? scheduler.scheduled.get(1) : scheduler.scheduled.get(0);
        // Stored priority 2 is expected as HIGHEST and 1 as VERY_LOW.
        assertEquals(i1.a_2.HIGHEST, cct.priority);
        assertArrayEquals(new byte[] {7, 8}, cct.extras);
        assertEquals("log", log.backendName);
        assertEquals(i1.a_2.VERY_LOW, log.priority);
        assertNull(log.extras);
    }
}
