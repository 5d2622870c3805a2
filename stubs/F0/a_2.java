/*
 * Stand-in for the event-transport library's batch encoder, which can't be had here: it holds the
 * JSON encoder's settings.
 */
package F0;

public final class a_2 {
    public final I1.d_2 i_2;

    public a_2(I1.d_2 settings) {
        this.i_2 = settings;
    }
}
