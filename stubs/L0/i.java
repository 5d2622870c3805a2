/*
 * Stand-in for the event-transport library's client metrics builder, which can't be had here.
 */
package L0;

import java.util.List;

public final class i {
    /** Time window. */
    public Object h;
    /** Per-source metrics. */
    public List i;
    /** Global metrics. */
    public Object j;
    /** App namespace. */
    public String k;
}
