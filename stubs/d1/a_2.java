/*
 * Stand-in for the event-transport library's metrics loader, which can't be had here. Kind 2, the
 * one used here, reads (log_source, reason, events_dropped_count) rows into the map, grouped by
 * source, and builds the metrics with one entry per source.
 */
package d1;

import android.database.Cursor;

import f1.h_2;

import L0.i;

import java.util.AbstractMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

public final class a_2 implements Function<Cursor, Object> {
    public final h_2 store;
    public final Map map;
    public final i builder;
    public final int kind;

    public a_2(h_2 store, Map map, i builder, int kind) {
        this.store = store;
        this.map = map;
        this.builder = builder;
        this.kind = kind;
    }

    @Override
    public Object apply(Cursor cursor) {
        while (cursor.moveToNext()) {
            Map<Integer, Long> counts = (Map<Integer, Long>) this.map.computeIfAbsent(cursor.getString(0), source -> new LinkedHashMap<>());
            counts.put(cursor.getInt(1), cursor.getLong(2));
        }
        for (Object entry : this.map.entrySet()) {
            Map.Entry sourceCounts = (Map.Entry) entry;
            this.builder.i.add(new AbstractMap.SimpleImmutableEntry<>(sourceCounts.getKey(), sourceCounts.getValue()));
        }
        return new b1.a_2(this.builder);
    }
}
