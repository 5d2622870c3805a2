/*
 * Stand-in for one of the event-transport library's store interfaces, which can't be had here.
 */
package f1;

public interface d_2 {
}
