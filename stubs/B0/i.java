/*
 * Stand-in for the event-transport library's transport context builder, which can't be had here.
 */
package B0;

public final class i {
    private String backendName;
    /** Priority. */
    public i1.a_2 k_3;
    /** Extras. */
    public byte[] j_3;

    public void Z(String backendName) {
        this.backendName = backendName;
    }

    public Y0.i t() {
        // No check is made here, unlike the library's builder, which throws when the backend name
        // or priority was never set.
        return new Y0.i(this.backendName, this.k_3, this.j_3);
    }
}
