/*
 * Serializes Java values into a tagged byte stream and parses them back. writeValue and readValue
 * recurse into lists and maps, and shared helpers keep the size and number encodings the same in
 * both directions.
 */
package messages;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The standard message encoding that the Dart side reads: one tag byte per value, then its data,
 * numbers in native byte order. Sizes below 254 take one byte, up to 0xffff the byte 254 and two
 * bytes, else 255 and four bytes. A Double is padded to a multiple of 8 from the message's start.
 */
public final class ValueCodec {
    public static final ValueCodec INSTANCE = new ValueCodec();

    /**
     * Chosen once from the platform. writeNumber uses it to lay out bytes, while readValue relies
     * on the buffer's own order instead.
     */
    private static final boolean LITTLE_ENDIAN = ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN;
    /**
     * readValue's switch compares against these same constants, so changing one changes both
     * directions.
     */
    private static final byte NULL = 0;
    private static final byte TRUE = 1;
    private static final byte FALSE = 2;
    private static final byte INT = 3;
    private static final byte LONG = 4;
    private static final byte DOUBLE = 6;
    private static final byte STRING = 7;
    private static final byte BYTE_ARRAY = 8;
    private static final byte LIST = 12;
    private static final byte MAP = 13;

    /**
     * Writes null, Boolean, Integer, Long, Double, String, byte[], List and Map values; any other
     * value is refused with IllegalArgumentException.
     */
    public void writeValue(ByteArrayOutputStream stream, Object value) {
        if (value == null) {
            stream.write(NULL);
        } else if (value instanceof Boolean) {
            stream.write((Boolean) value ? TRUE : FALSE);
        } else if (value instanceof Integer) {
            // Integer and Long keep separate tags, so an Integer comes back as an Integer and a
            // Long as a Long.
            stream.write(INT);
            writeNumber(stream, (Integer) value, 4);
        } else if (value instanceof Long) {
            stream.write(LONG);
            writeNumber(stream, (Long) value, 8);
        } else if (value instanceof Double) {
            stream.write(DOUBLE);
            // Padding counts from the stream's start. After the tag, at size 1, seven zero bytes
            // bring the size to 8, so the stream must begin at the message's first byte.
            while (stream.size() % 8 != 0) {
                stream.write(0);
            }
            writeNumber(stream, Double.doubleToLongBits((Double) value), 8);
        } else if (value instanceof String) {
            stream.write(STRING);
            // The size is the UTF-8 byte count, not the char count: "é" is one char but two bytes.
            writeBytes(stream, ((String) value).getBytes(StandardCharsets.UTF_8));
        } else if (value instanceof byte[]) {
            stream.write(BYTE_ARRAY);
            writeBytes(stream, (byte[]) value);
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            stream.write(LIST);
            // The element count goes first, then each element in the list's own order.
            writeSize(stream, list.size());
            for (Object element : list) {
                writeValue(stream, element);
            }
        } else if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            stream.write(MAP);
            writeSize(stream, map.size());
            // Entries go in the map's iteration order, each key before its value.
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                writeValue(stream, entry.getKey());
                writeValue(stream, entry.getValue());
            }
        } else {
            // Bytes already written for enclosing lists or maps stay in the stream when this
            // throws.
            throw new IllegalArgumentException("Unsupported value: " + value);
        }
    }

    /**
     * Reads one value from a buffer in native byte order; an unknown tag is refused as
     * "Message corrupted".
     */
    public Object readValue(ByteBuffer buffer) {
        // A ByteBuffer's default order is big-endian, so the caller must set it to the native
        // order to match writeNumber.
        byte tag = buffer.get();
        switch (tag) {
            case NULL:
                return null;
            case TRUE:
                return Boolean.TRUE;
            case FALSE:
                return Boolean.FALSE;
            case INT:
                return buffer.getInt();
            case LONG:
                return buffer.getLong();
            case DOUBLE: {
                // Mirrors the writer's padding: position 9 gives misalignment 1, so seven bytes
                // are skipped to reach 16. Position counts from index 0, so the buffer must start
                // at the message's first byte.
                int misalignment = buffer.position() % 8;
                if (misalignment != 0) {
                    buffer.position(buffer.position() + 8 - misalignment);
                }
                return buffer.getDouble();
            }
            case STRING:
                return new String(readBytes(buffer), StandardCharsets.UTF_8);
            case BYTE_ARRAY:
                return readBytes(buffer);
            case LIST: {
                int size = readSize(buffer);
                List<Object> list = new ArrayList<>(size);
                for (int index = 0; index < size; index++) {
                    list.add(readValue(buffer));
                }
                return list;
            }
            case MAP: {
                int size = readSize(buffer);
                // A HashMap drops the sent order, and a repeated key keeps its last value.
                Map<Object, Object> map = new HashMap<>();
                for (int index = 0; index < size; index++) {
                    Object key = readValue(buffer);
                    map.put(key, readValue(buffer));
                }
                return map;
            }
            default:
                throw new IllegalArgumentException("Message corrupted");
        }
    }

    private static void writeNumber(ByteArrayOutputStream stream, long value, int byteCount) {
        for (int index = 0; index < byteCount; index++) {
            // 0x0102 in two bytes comes out as 02 01 on little-endian and 01 02 otherwise; write
            // keeps only the low 8 bits of each shifted value.
            int shift = 8 * (LITTLE_ENDIAN ? index : byteCount - 1 - index);
            stream.write((int) (value >>> shift));
        }
    }

    private static void writeSize(ByteArrayOutputStream stream, int size) {
        // 254 and 255 are escape bytes, so a size of exactly 254 already needs the two-byte form:
        // the byte 254, then 254 in two bytes. 70000 exceeds 0xffff and takes 255 plus four bytes.
        if (size < 254) {
            stream.write(size);
        } else if (size <= 0xffff) {
            stream.write(254);
            writeNumber(stream, size, 2);
        } else {
            stream.write(255);
            writeNumber(stream, size, 4);
        }
    }

    private static void writeBytes(ByteArrayOutputStream stream, byte[] bytes) {
        writeSize(stream, bytes.length);
        stream.write(bytes, 0, bytes.length);
    }

    private static int readSize(ByteBuffer buffer) {
        // Masking makes the byte unsigned, so 0xfe reads as 254, not -2.
        int size = buffer.get() & 0xff;
        if (size < 254) {
            return size;
        }
        // getChar reads the two-byte size unsigned, which covers sizes up to 65535.
        return size == 254 ? buffer.getChar() : buffer.getInt();
    }

    private static byte[] readBytes(ByteBuffer buffer) {
        byte[] bytes = new byte[readSize(buffer)];
        buffer.get(bytes);
        return bytes;
    }
}
