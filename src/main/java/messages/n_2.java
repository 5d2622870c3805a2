package messages;

import a2.h_2;

import calls.MethodCall;

/**
 * Answers the method calls that arrive on a channel.
 */
public interface n_2 {
    void h(MethodCall call, h_2 result);
}
