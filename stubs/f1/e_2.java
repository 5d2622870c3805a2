/*
 * Stand-in for the event-transport library's clean-up task, which can't be had here: deletes the
 * events older than the cutoff and gives their count.
 */
package f1;

import android.database.sqlite.SQLiteDatabase;

import java.util.function.Function;

public final class e_2 implements Function<SQLiteDatabase, Integer> {
    public final h_2 store;
    public final long cutoff;

    public e_2(h_2 store, long cutoff) {
        this.store = store;
        this.cutoff = cutoff;
    }

    @Override
    public Integer apply(SQLiteDatabase database) {
        return database.delete("events", "timestamp_ms < ?", new String[] {Long.toString(this.cutoff)});
    }
}
