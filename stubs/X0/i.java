/*
 * Stand-in for the event-transport library's batch of log requests, which can't be had here.
 */
package X0;

import java.util.List;

public final class i {
    public final List<?> logRequests;

    public i(List<?> logRequests) {
        this.logRequests = logRequests;
    }
}
