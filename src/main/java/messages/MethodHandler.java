/*
 * MethodChannel calls onMethodCall once for each decoded incoming message.
 */
package messages;

import calls.MethodCall;

/**
 * Answers the method calls that arrive on a channel.
 */
public interface MethodHandler {
    void onMethodCall(MethodCall call, MethodResult result);
}
