/*
 * Stand-in for the JSON encoder from Google's encoders library, which can't be had here. It writes
 * through Android's JsonWriter.
 */
package I1;

import android.util.JsonWriter;

import java.io.IOException;
import java.io.Writer;
import java.util.Collection;
import java.util.Map;
import java.util.function.Function;

public final class e_2 {
    public final Writer b;
    private final JsonWriter json;
    private final Map<Class<?>, Function<Object, Map<String, Object>>> objectEncoders;
    private final Map<Class<?>, Function<Object, String>> valueEncoders;
    private final Function<Object, Map<String, Object>> fallbackEncoder;
    private final boolean ignoreNullValues;

    public e_2(Writer writer, Map<Class<?>, Function<Object, Map<String, Object>>> objectEncoders,
            Map<Class<?>, Function<Object, String>> valueEncoders,
            Function<Object, Map<String, Object>> fallbackEncoder, boolean ignoreNullValues) {
        this.b = writer;
        this.json = new JsonWriter(writer);
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
        this.ignoreNullValues = ignoreNullValues;
    }

    /**
     * Writes null, booleans, numbers, strings, maps and collections as themselves, and any other
     * object through its encoder; an object with none throws G1.b_2.
     */
    public e_2 e(Object value) throws IOException {
        if (value == null) {
            this.json.nullValue();
        } else if (value instanceof Boolean) {
            this.json.value((Boolean) value);
        } else if (value instanceof Number) {
            this.json.value((Number) value);
        } else if (value instanceof CharSequence) {
            this.json.value(value.toString());
        } else if (value instanceof Map) {
            writeFields((Map<?, ?>) value);
        } else if (value instanceof Collection) {
            this.json.beginArray();
            for (Object element : (Collection<?>) value) {
                e(element);
            }
            this.json.endArray();
        } else if (this.valueEncoders.containsKey(value.getClass())) {
            this.json.value(this.valueEncoders.get(value.getClass()).apply(value));
        } else {
            Function<Object, Map<String, Object>> encoder = this.objectEncoders.getOrDefault(value.getClass(), this.fallbackEncoder);
            if (encoder == null) {
                throw new G1.b_2("Couldn't find encoder for type " + value.getClass().getName());
            }
            writeFields(encoder.apply(value));
        }
        return this;
    }

    private void writeFields(Map<?, ?> fields) throws IOException {
        this.json.beginObject();
        for (Map.Entry<?, ?> field : fields.entrySet()) {
            if (field.getValue() == null && this.ignoreNullValues) {
                continue;
            }
            // Any key is turned into a string here, while the library's encoder throws on map keys
            // that are not strings.
            this.json.name(String.valueOf(field.getKey()));
            e(field.getValue());
        }
        this.json.endObject();
    }

    /** Each e() closes what it opens, so what is left is to flush the writer. */
    public void g() throws IOException {
        this.json.flush();
    }
}
