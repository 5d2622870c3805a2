/*
 * Stand-in for the event-transport library's upload response, which can't be had here.
 */
package W0;

import java.net.URL;

public final class c_2 {
    public final int code;
    public final URL redirectUrl;
    public final long nextRequestWaitMillis;

    public c_2(int code, URL redirectUrl, long nextRequestWaitMillis) {
        this.code = code;
        this.redirectUrl = redirectUrl;
        this.nextRequestWaitMillis = nextRequestWaitMillis;
    }
}
