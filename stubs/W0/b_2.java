/*
 * Stand-in for the event-transport library's upload request, which can't be had here.
 */
package W0;

import java.net.URL;

public final class b_2 {
    public final URL a;
    public final X0.i b;
    /** The API key, or null. */
    public final String c;

    public b_2(URL url, X0.i batch, String apiKey) {
        this.a = url;
        this.b = batch;
        this.c = apiKey;
    }
}
