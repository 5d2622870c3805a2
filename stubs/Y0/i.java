/*
 * Stand-in for the event-transport library's transport context, which can't be had here.
 */
package Y0;

public final class i {
    public final String backendName;
    public final i1.a_2 priority;
    public final byte[] extras;

    public i(String backendName, i1.a_2 priority, byte[] extras) {
        this.backendName = backendName;
        this.priority = priority;
        this.extras = extras;
    }

    public static B0.i a() {
        return new B0.i();
    }
}
