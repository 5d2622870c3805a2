/*
 * Lets a decoded error reply travel as an unchecked exception, with its code and details kept
 * beside the Throwable message.
 */
package messages;

/**
 * An error reply, as decodeResult reads it: its code, message and details.
 */
public final class ErrorEnvelopeException extends RuntimeException {
    public final String code;
    public final Object details;

    public ErrorEnvelopeException(String code, String message, Object details) {
        super(message);
        this.code = code;
        this.details = details;
    }
}
