/*
 * Stand-in for Flutter's key-event response handler, which can't be had here; its caller hands it in.
 */
package R1;

public interface y_2 {
    void a(boolean handled);
}
