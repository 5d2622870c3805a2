/*
 * Stand-in for the event-transport library's priorities, which can't be had here, each stored as
 * its number.
 */
package i1;

public enum a_2 {
    DEFAULT,
    VERY_LOW,
    HIGHEST;

    public static a_2 b(int number) {
        // A number out of range throws ArrayIndexOutOfBoundsException here; the library's priority
        // mapping throws IllegalArgumentException instead.
        return values()[number];
    }
}
