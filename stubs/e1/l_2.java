/*
 * Stand-in for the event-transport library's metrics uploader, which can't be had here: it holds the store.
 */
package e1;

import f1.h_2;

public final class l_2 {
    public final h_2 i;

    public l_2(h_2 store) {
        this.i = store;
    }
}
