/*
 * Stand-in for the event-transport library's upload backend, which can't be had here: its encoder
 * and read timeout.
 */
package W0;

public final class d_2 {
    public final F0.a_2 a;
    /** Read timeout in ms. */
    public final int g;

    public d_2(F0.a_2 encoder, int readTimeout) {
        this.a = encoder;
        this.g = readTimeout;
    }
}
