/*
 * Stand-in for the event-transport library's logging helper, which can't be had here.
 */
package v1;

import android.util.Log;

public final class a_2 {
    public static String z(String tag) {
        // The tag comes back unchanged, where the library's logging helper prefixes it with
        // "TRuntime.".
        return tag;
    }

    public static void t(String tag, String message, Throwable exception) {
        Log.e(z(tag), message, exception);
    }

    public static void r(String tag, String format, Object value) {
        Log.d(z(tag), String.format(format, value));
    }
}
