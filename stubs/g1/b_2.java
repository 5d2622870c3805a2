/*
 * Stand-in for the event-transport library's store task interface, which can't be had here.
 */
package g1;

public interface b_2 {
    Object a();
}
