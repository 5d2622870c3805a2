/*
 * MethodChannel encodes success and error as envelopes and sends no reply for notImplemented.
 */
package messages;

/**
 * The result of a method call, answered once: an error, not implemented, or a success value.
 */
public interface MethodResult {
    void error(String code, String message, Object details);

    void notImplemented();

    void success(Object value);
}
