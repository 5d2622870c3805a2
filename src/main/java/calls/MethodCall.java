/*
 * Pairs a method name and kind with its arguments, and reads a single named entry out of those
 * arguments.
 */
package calls;

import java.util.Map;

/**
 * A method call on a channel: its name and its arguments, which the Dart side sends as a Map.
 */
public final class MethodCall {
    public Object name;
    public final int kind;
    public Object arguments;

    public MethodCall(Object name, int kind, Object arguments) {
        this.name = name;
        this.kind = kind;
        this.arguments = arguments;
    }

    /**
     * The argument under key, or null when the map has none.
     */
    public final Object argument(String key) {
        // Arguments must be a Map, else ClassCastException; null arguments give
        // NullPointerException.
        return ((Map<?, ?>) this.arguments).get(key);
    }
}
