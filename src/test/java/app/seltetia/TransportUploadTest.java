/*
 * Runs an upload through ChannelHandler against a local HttpServer, which records the request and
 * answers with a configurable status, headers and body. Tests change those fields before calling
 * upload, then check the returned code, wait time or redirect, and the recorded request.
 */
package app.seltetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TransportUploadTest {
    HttpServer server;
    Headers requestHeaders;
    String requestBody;
    int status = 200;
    /**
     * The wait is sent as a JSON string, yet the tests expect it to be read as the number 1500.
     */
    byte[] responseBody = "{\"nextRequestWaitMillis\":\"1500\"}".getBytes(StandardCharsets.UTF_8);
    final Headers responseHeaders = new Headers();

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port, which is read back through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requestHeaders = exchange.getRequestHeaders();
            // The body is always gunzipped, so a request sent uncompressed would fail here.
            requestBody = new String(new GZIPInputStream(exchange.getRequestBody()).readAllBytes(), StandardCharsets.UTF_8);
            exchange.getResponseHeaders().putAll(responseHeaders);
            // -1 tells HttpServer there is no body, whereas 0 would mean a chunked body of unknown
            // length.
            exchange.sendResponseHeaders(status, responseBody.length == 0 ? -1 : responseBody.length);
            exchange.getResponseBody().write(responseBody);
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    W0.c_2 upload(int port, List<?> logRequests, String apiKey) throws IOException {
        // Each X0.i batch is turned into a map that holds its list under "logRequest", so the
        // expected body is {"logRequest":[...]}.
        I1.d_2 settings = new I1.d_2(Map.of(X0.i.class, batch -> Map.of("logRequest", ((X0.i) batch).logRequests)), Map.of(), null, true);
        W0.d_2 backend = new W0.d_2(new F0.a_2(settings), 5000);
        URL url = new URL("http://127.0.0.1:" + port + "/log");
        // A null apiKey is expected to leave out the X-Goog-Api-Key header.
        return new ChannelHandler(0, backend).execute(new W0.b_2(url, new X0.i(logRequests), apiKey));
    }

    W0.c_2 upload() throws IOException {
        return upload(server.getAddress().getPort(), List.of(), null);
    }

    @Test
    public void postsTheBatchAsGzippedJsonAndReadsTheWait() throws IOException {
        // A LinkedHashMap keeps insertion order, so the JSON can be compared as an exact string.
        Map<String, Object> event = new LinkedHashMap<>();
        event.put("source", "app");
        event.put("count", 3);
        event.put("ok", true);
        event.put("skipped", null);
        W0.c_2 response = upload(server.getAddress().getPort(), List.of(event), "key-1");
        assertEquals(200, response.code);
        assertEquals(1500L, response.nextRequestWaitMillis);
        // The null "skipped" entry is left out of the JSON, and count stays an integer.
        assertEquals("{\"logRequest\":[{\"source\":\"app\",\"count\":3,\"ok\":true}]}", requestBody);
        assertEquals("gzip", requestHeaders.getFirst("Content-Encoding"));
        assertEquals("application/json", requestHeaders.getFirst("Content-Type"));
        assertEquals("key-1", requestHeaders.getFirst("X-Goog-Api-Key"));
        upload();
        assertNull(requestHeaders.getFirst("X-Goog-Api-Key"));
    }

    @Test
    public void readsAGzippedResponse() throws IOException {
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (OutputStream out = new GZIPOutputStream(zipped)) {
            // Unknown fields such as "other" are expected to be skipped, and a numeric wait is
            // read directly.
            out.write("{\"other\":[1],\"nextRequestWaitMillis\":42}".getBytes(StandardCharsets.UTF_8));
        }
        responseBody = zipped.toByteArray();
        responseHeaders.add("Content-Encoding", "gzip");
        assertEquals(42L, upload().nextRequestWaitMillis);
    }

    @Test
    public void otherStatusesAndRedirectsAreReturned() throws IOException {
        status = 404;
        // An empty body makes the server send no body at all.
        responseBody = new byte[0];
        assertEquals(404, upload().code);
        status = 307;
        // responseHeaders is kept for the rest of the test, so Location is added only after the
        // 404 check.
        responseHeaders.add("Location", "http://127.0.0.1:1/elsewhere");
        W0.c_2 redirect = upload();
        assertEquals(307, redirect.code);
        assertEquals(new URL("http://127.0.0.1:1/elsewhere"), redirect.redirectUrl);
    }

    @Test
    public void unreachableServerGives500AndUnencodableBatchGives400() throws IOException {
        int port;
        // Binding and then closing a socket yields a port with nothing listening, so the
        // connection fails and 500 is expected.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        assertEquals(500, upload(port, List.of(), null).code);
        // A plain Object cannot be written as JSON, and that is expected to give 400.
        assertEquals(400, upload(server.getAddress().getPort(), List.of(new Object()), null).code);
    }
}
