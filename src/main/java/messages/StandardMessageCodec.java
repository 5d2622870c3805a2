/*
 * Turns method calls and their replies into byte buffers and back. Every value goes through
 * ValueCodec.INSTANCE into a ByteArrayWriter, whose bytes are copied into a direct ByteBuffer. A
 * reply starts with byte 0 followed by the result, or byte 1 followed by code, message and
 * details. Decoding reads in native byte order and treats any leftover byte as corruption.
 */
package messages;

import calls.MethodCall;

import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 方法调用与结果信封的标准二进制编解码器
 */
public final class StandardMessageCodec implements MessageCodec {
    public static final StandardMessageCodec INSTANCE;

    static {
        // Touches ValueCodec so that it is initialized first.
        ValueCodec valueCodec = ValueCodec.INSTANCE;
        INSTANCE = new StandardMessageCodec();
    }

    @Override
    public ByteBuffer encodeSuccessEnvelope(Object data) {
        final ByteArrayWriter stream = new ByteArrayWriter();
        stream.write(0); // Magic byte for success.
        ValueCodec.INSTANCE.writeValue(stream, data);
        // The returned buffer is not flipped: its position sits at its end, equal to the byte
        // count.
        final ByteBuffer buffer = ByteBuffer.allocateDirect(stream.size());
        buffer.put(stream.buffer(), 0, stream.size());
        return buffer;
    }

    @Override
    public ByteBuffer encodeErrorEnvelope(String errorCode, String errorMessage) throws IOException {
        final ByteArrayWriter stream = new ByteArrayWriter();
        stream.write(1); // Magic byte for error.
        ValueCodec.INSTANCE.writeValue(stream, errorCode);
        ValueCodec.INSTANCE.writeValue(stream, errorMessage);
        stream.write(0); // Null details.
        final ByteBuffer buffer = ByteBuffer.allocateDirect(stream.size());
        buffer.put(stream.buffer(), 0, stream.size());
        return buffer;
    }

    @Override
    public ByteBuffer encodeErrorEnvelopeWithStacktrace(
            String errorCode,
            String errorMessage,
            Object errorDetails) {
        final ByteArrayWriter stream = new ByteArrayWriter();
        stream.write(1); // Magic byte for error.
        ValueCodec.INSTANCE.writeValue(stream, errorCode);
        ValueCodec.INSTANCE.writeValue(stream, errorMessage);
        // A Throwable is sent as its stack trace text from Log.getStackTraceString; any other
        // details object is written as is.
        if (errorDetails instanceof Throwable) {
            final Throwable t = (Throwable) errorDetails;
            ValueCodec.INSTANCE.writeValue(stream, Log.getStackTraceString(t));
        } else {
            ValueCodec.INSTANCE.writeValue(stream, errorDetails);
        }
        final ByteBuffer buffer = ByteBuffer.allocateDirect(stream.size());
        buffer.put(stream.buffer(), 0, stream.size());
        return buffer;
    }

    @Override
    public ByteBuffer encodeMethodCall(MethodCall methodCall) {
        final ByteArrayWriter stream = new ByteArrayWriter();
        // Only a String method name is accepted; any other name type fails with
        // ClassCastException.
        ValueCodec.INSTANCE.writeValue(stream, (String) methodCall.name);
        ValueCodec.INSTANCE.writeValue(stream, methodCall.arguments);
        final ByteBuffer buffer = ByteBuffer.allocateDirect(stream.size());
        buffer.put(stream.buffer(), 0, stream.size());
        return buffer;
    }

    @Override
    public Object decodeResult(ByteBuffer message) {
        // Setting native order changes the caller's buffer too, and reading starts at the buffer's
        // current position.
        message.order(ByteOrder.nativeOrder());
        final byte flag = message.get();
        Object data;
        // Flag 0 with nothing left returns the value; any flag other than 0 or 1 reaches the final
        // throw.
        switch (flag) {
            case 0:
                data = ValueCodec.INSTANCE.readValue(message);
                if (!message.hasRemaining()) {
                    return data;
                }
                // Trailing bytes after a result are read as an error envelope.
            case 1:
                final Object code = ValueCodec.INSTANCE.readValue(message);
                final Object errorMessage = ValueCodec.INSTANCE.readValue(message);
                final Object errorDetails = ValueCodec.INSTANCE.readValue(message);
                // A valid error envelope has a String code, a String or null message, any details,
                // and nothing after them; it is thrown as ErrorEnvelopeException, and anything
                // else falls through to Envelope corrupted. Example: code E1 with null message and
                // null details gives ErrorEnvelopeException(E1, null, null).
                if (!(code instanceof String)
                        || (errorMessage != null && !(errorMessage instanceof String))
                        || message.hasRemaining()) {
                    break;
                }
                throw new ErrorEnvelopeException((String) code, (String) errorMessage, errorDetails);
        }
        throw new IllegalArgumentException("Envelope corrupted");
    }

    @Override
    public MethodCall decodeMethodCall(ByteBuffer message) {
        message.order(ByteOrder.nativeOrder());
        final Object method = ValueCodec.INSTANCE.readValue(message);
        final Object arguments = ValueCodec.INSTANCE.readValue(message);
        // The name and the arguments are both read before the check, so a non-String name or
        // trailing bytes fail only after both reads.
        if (method instanceof String && !message.hasRemaining()) {
            return new MethodCall((String) method, 29, arguments);
        } else {
            throw new IllegalArgumentException("Method call corrupted");
        }
    }

}
