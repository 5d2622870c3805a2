/*
 * Stand-in for the event-transport library's SQLite event store, which can't be had here: an
 * in-memory database with the tables that the store tasks query.
 */
package f1;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.function.Function;

public final class h_2 {
    /** The current time in ms. */
    public interface Clock {
        long b();
    }

    public static final class Settings {
        /** The age in ms past which events are deleted. */
        public final long d;

        public Settings(long d) {
            this.d = d;
        }
    }

    public final Clock i;
    public final Settings k;
    private final SQLiteDatabase database;

    public h_2(Clock clock, Settings settings) {
        this.i = clock;
        this.k = settings;
        this.database = SQLiteDatabase.create(null);
        this.database.execSQL("CREATE TABLE transport_contexts (_id INTEGER PRIMARY KEY, backend_name TEXT NOT NULL,"
                + " priority INTEGER NOT NULL, extras TEXT)");
        this.database.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, context_id INTEGER NOT NULL"
                + " REFERENCES transport_contexts(_id), timestamp_ms INTEGER NOT NULL)");
        this.database.execSQL("CREATE TABLE log_event_dropped (log_source TEXT NOT NULL, reason INTEGER NOT NULL,"
                + " events_dropped_count INTEGER NOT NULL, PRIMARY KEY (log_source, reason))");
        this.database.execSQL("CREATE TABLE global_log_event_state (last_metrics_upload_ms INTEGER NOT NULL)");
        this.database.execSQL("INSERT INTO global_log_event_state VALUES (?)", new Object[] {clock.b()});
    }

    public SQLiteDatabase a() {
        return this.database;
    }

    /** Runs function on the database in one transaction and gives its result. */
    public <T> T c(Function<SQLiteDatabase, T> function) {
        this.database.beginTransaction();
        try {
            T result = function.apply(this.database);
            this.database.setTransactionSuccessful();
            return result;
        } finally {
            this.database.endTransaction();
        }
    }

    /** Applies function to the cursor, closes it, and gives the result. */
    public static <T> T j(Cursor cursor, Function<Cursor, T> function) {
        try {
            return function.apply(cursor);
        } finally {
            cursor.close();
        }
    }
}
