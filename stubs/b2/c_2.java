/*
 * Stand-in for the Flutter key-event channel's reply interface, which can't be had here.
 */
package b2;

public interface c_2 {
    /** Takes the framework's reply to a key event, a JSONObject or null. */
    void c(Object reply);
}
