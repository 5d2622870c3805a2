/*
 * Stand-in for the encoding exception of Google's encoders library, which can't be had here.
 */
package G1;

public final class b_2 extends RuntimeException {
    public b_2(String message) {
        super(message);
    }
}
