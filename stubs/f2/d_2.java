/*
 * Stand-in for the in-app-purchase plugin's callback, which its caller hands in.
 */
package f2;

public interface d_2 {
    void a(Object message);
}
