/*
 * Exposes the stream's internal array, so written bytes can be wrapped without copying them.
 */
package messages;

import java.io.ByteArrayOutputStream;

public final class ByteArrayWriter extends ByteArrayOutputStream {
    /**
     * The backing array itself; only its first size() bytes are written.
     */
    public byte[] buffer() {
        return this.buf;
    }
}
