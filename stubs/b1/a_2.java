/*
 * Stand-in for the event-transport library's client metrics, which can't be had here.
 */
package b1;

import L0.i;

import java.util.List;

public final class a_2 {
    public final Object h;
    /** Per source, the source and its dropped counts by reason. */
    public final List i;
    public final Object j;
    public final String k;

    public a_2(i builder) {
        this.h = builder.h;
        this.i = builder.i;
        this.j = builder.j;
        this.k = builder.k;
    }
}
