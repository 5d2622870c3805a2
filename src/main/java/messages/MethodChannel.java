/*
 * Connects a named host channel to a MethodHandler for incoming calls and encodes outgoing calls.
 * The StandardMessageCodec singleton is used in both directions.
 */
package messages;

import calls.MethodCall;

import host.ContextHolder;

import java.nio.ByteBuffer;

/**
 * A method channel: calls and replies on one named channel of the host, in the standard codec.
 */
public final class MethodChannel {
    public final ContextHolder host;
    public final String name;

    public MethodChannel(ContextHolder host, String name) {
        this.host = host;
        this.name = name;
    }

    /**
     * Each incoming message is decoded and answered by handler. The reply is a success envelope, an
     * error envelope, or no reply at all for a method that is not implemented.
     */
    public final void setMethodCallHandler(MethodHandler handler) {
        // The lambda runs once per incoming message, and its return value goes straight back to
        // the host as the reply.
        this.host.setMessageHandler(this.name, message -> {
            StandardMessageCodec codec = StandardMessageCodec.INSTANCE;
            // A one-slot array lets the anonymous MethodResult set the reply. It is read only
            // after onMethodCall returns, so an answer given later is lost, and if several answers
            // come the last one wins.
            ByteBuffer[] reply = new ByteBuffer[1];
            handler.onMethodCall(codec.decodeMethodCall(message), new MethodResult() {
                @Override
                public void error(String code, String errorMessage, Object details) {
                    reply[0] = codec.encodeErrorEnvelopeWithStacktrace(code, errorMessage, details);
                }

                @Override
                public void notImplemented() {
                    // A null reply is how the caller sees an unknown method; WidgetChannelTest
                    // expects exactly null.
                    reply[0] = null;
                }

                @Override
                public void success(Object value) {
                    reply[0] = codec.encodeSuccessEnvelope(value);
                }
            });
            return reply[0];
        });
    }

    /**
     * Sends the call toward the Dart side. The callback would take the Dart side's answer; the
     * callers here pass none.
     */
    public final void invokeMethod(String method, Object arguments, MethodResult callback) {
        // Kind 0 is always used, and callback is never called.
        this.host.sendToDart(this.name, StandardMessageCodec.INSTANCE.encodeMethodCall(new MethodCall(method, 0, arguments)));
    }
}
