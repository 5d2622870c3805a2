/*
 * Declares the two-way conversion between Java values or method calls and channel message buffers;
 * only encodeErrorEnvelope declares a checked IOException.
 */
package messages;

import calls.MethodCall;

import java.io.IOException;
import java.nio.ByteBuffer;

public interface MessageCodec {
    ByteBuffer encodeSuccessEnvelope(Object data);

    ByteBuffer encodeErrorEnvelope(String errorCode, String errorMessage) throws IOException;

    ByteBuffer encodeErrorEnvelopeWithStacktrace(String errorCode, String errorMessage, Object errorDetails);

    ByteBuffer encodeMethodCall(MethodCall methodCall);

    Object decodeResult(ByteBuffer message);

    MethodCall decodeMethodCall(ByteBuffer message);
}
