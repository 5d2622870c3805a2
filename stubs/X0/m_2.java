/*
 * Stand-in for the event-transport library's upload response body, which can't be had here. It
 * reads the JSON through Android's JsonReader.
 */
package X0;

import android.util.JsonReader;

import java.io.IOException;
import java.io.Reader;

public final class m_2 {
    /** nextRequestWaitMillis, 0 when the response has none. */
    public final long a;

    public m_2(long nextRequestWaitMillis) {
        this.a = nextRequestWaitMillis;
    }

    public static m_2 a(Reader reader) throws IOException {
        JsonReader json = new JsonReader(reader);
        long nextRequestWaitMillis = 0L;
        json.beginObject();
        while (json.hasNext()) {
            if ("nextRequestWaitMillis".equals(json.nextName())) {
                nextRequestWaitMillis = json.nextLong();
            } else {
                json.skipValue();
            }
        }
        json.endObject();
        return new m_2(nextRequestWaitMillis);
    }
}
