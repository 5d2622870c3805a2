/*
 * Round-trips values and error envelopes through StandardMessageCodec and checks its byte layout
 * and its refusals. An envelope begins with a flag byte, 0 for success and 1 for an error,
 * followed by the encoded content. Encoders leave the buffer's position at the end, so readers
 * must rewind first.
 */
package messages;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StandardMessageCodecTest {
    final StandardMessageCodec codec = StandardMessageCodec.INSTANCE;

    Object roundTrip(Object value) {
        // decodeResult returns a success envelope's value and throws ErrorEnvelopeException for an
        // error envelope.
        return codec.decodeResult(codec.encodeSuccessEnvelope(value).rewind());
    }

    ErrorEnvelopeException error(ByteBuffer envelope) {
        return assertThrows(ErrorEnvelopeException.class, () -> codec.decodeResult(envelope.rewind()));
    }

    @Test
    public void everyValueTypeRoundTrips() {
        // Integer, Long and Double must come back as the same boxed types, since assertEquals
        // compares with equals; 1L << 40 needs a long.
        for (Object value : new Object[] {null, true, false, 7, -1, 1L << 40, 2.5, "", "小组件"}) {
            assertEquals(value, roundTrip(value));
        }
        assertArrayEquals(new byte[] {1, -2, 3}, (byte[]) roundTrip(new byte[] {1, -2, 3}));
        Map<Object, Object> map = new HashMap<>();
        map.put("list", Arrays.asList(1, "x", null, 0.5));
        map.put(3, Map.of("nested", false));
        assertEquals(map, roundTrip(map));
    }

    @Test
    public void doublesAreAlignedToEightBytesFromTheMessageStart() {
        ByteBuffer envelope = codec.encodeSuccessEnvelope(List.of(1.5));
        // flag, list tag, size, double tag, four padding bytes, eight bytes of the double
        assertEquals(16, envelope.position());
        // Reading in native order shows that the codec writes doubles in the platform's byte
        // order.
        assertEquals(1.5, envelope.order(ByteOrder.nativeOrder()).getDouble(8), 0);
    }

    @Test
    public void sizesTakeOneThreeOrFiveBytes() {
        // Each total is 1 flag byte, 1 type byte, the size field and the payload. Up to 253 the
        // size takes one byte. From 254 to 0xffff it takes a marker and two bytes, and beyond that
        // a marker and four bytes.
        assertEquals(1 + 1 + 1 + 253, codec.encodeSuccessEnvelope(new byte[253]).position());
        assertEquals(1 + 1 + 3 + 254, codec.encodeSuccessEnvelope(new byte[254]).position());
        assertEquals(1 + 1 + 3 + 0xffff, codec.encodeSuccessEnvelope(new byte[0xffff]).position());
        assertEquals(1 + 1 + 5 + 0x10000, codec.encodeSuccessEnvelope(new byte[0x10000]).position());
    }

    @Test
    public void errorEnvelopesRoundTrip() throws Exception {
        ErrorEnvelopeException plain = error(codec.encodeErrorEnvelope("CODE", "message"));
        assertEquals("CODE", plain.code);
        assertEquals("message", plain.getMessage());
        assertNull(plain.details);

        ErrorEnvelopeException detailed = error(codec.encodeErrorEnvelopeWithStacktrace("E", null, List.of(1)));
        assertNull(detailed.getMessage());
        assertEquals(List.of(1), detailed.details);

        ErrorEnvelopeException thrown = error(codec.encodeErrorEnvelopeWithStacktrace("E", "m", new IllegalStateException("boom")));
        // A Throwable given as details is sent as its stack trace text, which begins with the
        // exception's toString.
        assertTrue(((String) thrown.details).startsWith("java.lang.IllegalStateException: boom"));
    }

    String refusal(byte[] message) {
        return assertThrows(IllegalArgumentException.class, () -> codec.decodeResult(ByteBuffer.wrap(message))).getMessage();
    }

    @Test
    public void corruptMessagesAreRefused() {
        // 2 is neither the success flag nor the error flag.
        assertEquals("Envelope corrupted", refusal(new byte[] {2}));
        // An error whose code is not a String
        assertEquals("Envelope corrupted", refusal(new byte[] {1, 1, 0, 0}));
        // 99 is not a known value type, so the value itself is refused, with a different message
        // than a bad flag.
        assertEquals("Message corrupted", refusal(new byte[] {0, 99}));
        // A success followed by an error envelope is read as that error
        assertEquals("C", error(ByteBuffer.wrap(new byte[] {0, 0, 7, 1, 'C', 0, 0})).code);
        assertEquals("Method call corrupted", assertThrows(IllegalArgumentException.class,
                () -> codec.decodeMethodCall(ByteBuffer.wrap(new byte[] {7, 1, 'm', 0, 0}))).getMessage());
        // Encoding an object of a type the codec has no tag for throws at once.
        assertThrows(IllegalArgumentException.class, () -> codec.encodeSuccessEnvelope(new Object()));
    }
}
