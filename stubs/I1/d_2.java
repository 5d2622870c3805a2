/*
 * Stand-in for the JSON encoder's settings from Google's encoders library, which can't be had here.
 */
package I1;

import java.util.Map;
import java.util.function.Function;

/**
 * Encoders here return a whole field map or a string, unlike the library's encoders, which write
 * into an encoder context.
 */
public final class d_2 {
    /** How an object of a class is turned into its named fields. */
    public final Map<Class<?>, Function<Object, Map<String, Object>>> a;
    /** How a value of a class is turned into a JSON string. */
    public final Map<Class<?>, Function<Object, String>> b;
    /** How any other object is turned into fields, or null to refuse it. */
    public final Function<Object, Map<String, Object>> c;
    /** Whether null fields are left out. */
    public final boolean d;

    public d_2(Map<Class<?>, Function<Object, Map<String, Object>>> objectEncoders,
            Map<Class<?>, Function<Object, String>> valueEncoders,
            Function<Object, Map<String, Object>> fallbackEncoder, boolean ignoreNullValues) {
        this.a = objectEncoders;
        this.b = valueEncoders;
        this.c = fallbackEncoder;
        this.d = ignoreNullValues;
    }
}
