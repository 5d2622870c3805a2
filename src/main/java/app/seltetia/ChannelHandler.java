/*
 * Bundles several unrelated callback roles in one class, and each role reads the constructor's
 * target as a different type. a() switches on kind to run transactional SQLite work against an
 * event store. execute posts an encoded batch over HTTP and turns the outcome into a status,
 * redirect URL and wait value. c reads a handled flag from a JSON reply and passes it on, the send
 * methods convert billing results into reply objects, and onMethodCall routes platform channel
 * calls to MainActivity. Every method casts target without a check, so the object passed at
 * construction must match the role the caller uses, or a ClassCastException follows.
 */
package app.seltetia;

import tasks.MainActivityRunnable;

import L0.i;

import R1.y_2;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;
import android.util.Log;

import messages.MethodHandler;
import messages.MethodResult;

import calls.MethodCall;

import com.android.billingclient.api.PurchaseHistoryRecord;
import com.draviria.seltetia.MainActivity;

import e1.l_2;
import e1.m_2;

import f1.h_2;

import f2.g_2;
import f2.j_2;
import f2.w_2;
import f2.x_2;
import f2.z_2;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ChannelHandler implements MethodHandler, b2.c_2, g1.b_2 {
    /**
     * Only a() reads this. Kinds 4, 5 and 6 pick their store task, and any other value falls to
     * the default branch.
     */
    public final int kind;
    /**
     * Each method casts this to its own type: an h_2 store, an l_2 or m_2 wrapper, a W0.d_2
     * backend, another ChannelHandler, a billing reply callback, or MainActivity.
     */
    public final Object target;

    public ChannelHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    // The kind selects which deferred store task runs
    @Override
    public Object a() {
        Object target = this.target;
        switch (kind) {
            case 4: {
                h_2 store = (h_2) target;
                // The row callback receives a builder whose fields have just been reset, together
                // with an empty map, so no state carries over from an earlier run.
                i builder = new i();
                builder.h = null;
                builder.i = new ArrayList<>();
                builder.j = null;
                builder.k = "";
                HashMap map = new HashMap<>();
                SQLiteDatabase database = store.a();
                database.beginTransaction();
                b1.a_2 metrics;
                try {
                    metrics = (b1.a_2) h_2.j(database.rawQuery("SELECT log_source, reason, events_dropped_count FROM log_event_dropped",
                            new String[0]), new d1.a_2(store, map, builder, 2));
                    // The transaction is marked successful only if the query and h_2.j both
                    // finish. If either throws, endTransaction still runs and the exception
                    // propagates with no result.
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                return metrics;
            }
            case 5: {
                h_2 store = (h_2) target;
                // Cutoff is store.i.b() minus store.k.d. For example, 10,000 and 3,000 give 7,000,
                // which goes to the f1.e_2 task, and store.c's Integer result is returned
                // unchanged.
                long cutoff = store.i.b() - store.k.d;
                Integer deleted = (Integer) store.c(new f1.e_2(store, cutoff));
                return deleted;
            }
            case 6: {
                // Here the target is an l_2 whose i field holds the store, rather than the store
                // itself.
                h_2 store = (h_2) ((l_2) target).i;
                SQLiteDatabase database = store.a();
                // Both statements share one transaction. The dropped-event rows are cleared and
                // the upload time is stamped together, or neither change persists if either
                // statement fails.
                database.beginTransaction();
                try {
                    database.compileStatement("DELETE FROM log_event_dropped").execute();
                    // The value of store.i.b() is concatenated into the SQL as a number literal;
                    // kind 5 subtracts from the same source.
                    database.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + store.i.b())
                            .execute();
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                return null;
            }
            default: {
                m_2 owner = (m_2) target;
                // owner.b supplies the store, and owner.c receives each context after the query.
                SQLiteDatabase database = ((h_2) owner.b).a();
                database.beginTransaction();
                ArrayList contexts;
                try {
                    // The join with events keeps only contexts that have at least one event.
                    // distinct stops a context with many events from being listed more than once.
                    Cursor cursor = database.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id",
                            new String[0]);
                    try {
                        contexts = new ArrayList<>();
                        while (cursor.moveToNext()) {
                            // Column 1 gives the backend name and column 2 the priority via
                            // i1.a_2.b. Column 3 gives Base64 extras, decoded with flag 0 (the
                            // default alphabet); a null column stays a null array.
                            B0.i contextBuilder = Y0.i.a();
                            contextBuilder.Z(cursor.getString(1));
                            contextBuilder.k_3 = i1.a_2.b(cursor.getInt(2));
                            String extras = cursor.getString(3);
                            contextBuilder.j_3 = extras == null ? null : Base64.decode(extras, 0);
                            contexts.add(contextBuilder.t());
                        }
                    } finally {
                        // The cursor is closed in its own finally before the transaction ends,
                        // including when a row fails to convert.
                        cursor.close();
                    }
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                // Runs only after endTransaction, so owner.c.a gets each context with 1 and false
                // outside the database transaction. An exception during the query skips this loop
                // entirely.
                for (Y0.i context : (ArrayList<Y0.i>) contexts) {
                    owner.c.a(context, 1, false);
                }
                return null;
            }
        }
    }

    // Posts the gzipped JSON batch and maps the outcome to a response
    public W0.c_2 execute(Object object) throws IOException {
        // The request carries the URL in a, the batch in b and an optional key in c. The backend
        // carries the encoder in a and the read timeout in g.
        W0.b_2 request = (W0.b_2) object;
        W0.d_2 backend = (W0.d_2) this.target;
        URL url = request.a;
        String tag = v1.a_2.z("CctTransportBackend");
        if (Log.isLoggable(tag, 4)) {
            Log.i(tag, String.format("Making request to: %s", url));
        }
        HttpURLConnection connection = (HttpURLConnection) request.a.openConnection();
        // Connecting waits up to 30,000 ms, while the read timeout comes from the backend.
        // Redirects are not followed, so 301, 302 and 307 can be returned to the caller along with
        // their target.
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(backend.g);
        connection.setDoOutput(true);
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("User-Agent", "datatransport/3.1.8 android/");
        connection.setRequestProperty("Content-Encoding", "gzip");
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("Accept-Encoding", "gzip");
        // The API-key header is added only when the request carries a key.
        String apiKey = request.c;
        if (apiKey != null) {
            connection.setRequestProperty("X-Goog-Api-Key", apiKey);
        }
        // getOutputStream opens the connection, so connect failures surface inside this try.
        // Resources close in reverse order, so the gzip stream writes its trailer before the raw
        // stream closes.
        try (OutputStream outputStream = connection.getOutputStream();
                OutputStream stream = new GZIPOutputStream(outputStream)) {
            F0.a_2 encoder = backend.a;
            X0.i batch = request.b;
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(stream));
            I1.d_2 encoderConfig = (I1.d_2) encoder.i_2;
            I1.e_2 encoderContext = new I1.e_2(writer, encoderConfig.a, encoderConfig.b, encoderConfig.c, encoderConfig.d);
            encoderContext.e(batch);
            encoderContext.g();
            // This flush has to run inside the try so buffered text reaches the gzip stream before
            // it closes; the BufferedWriter is never closed itself.
            encoderContext.b.flush();
        } catch (ConnectException | UnknownHostException e) {
            v1.a_2.t("CctTransportBackend", "Couldn't open connection, returning with 500", e);
            return new W0.c_2(500, null, 0L);
        } catch (G1.b_2 | IOException e) {
            v1.a_2.t("CctTransportBackend", "Couldn't encode request, returning with 400", e);
            return new W0.c_2(400, null, 0L);
        }
        int responseCode = connection.getResponseCode();
        String statusTag = v1.a_2.z("CctTransportBackend");
        if (Log.isLoggable(statusTag, 4)) {
            Log.i(statusTag, String.format("Status Code: %d", responseCode));
        }
        v1.a_2.r("CctTransportBackend", "Content-Type: %s", connection.getHeaderField("Content-Type"));
        v1.a_2.r("CctTransportBackend", "Content-Encoding: %s",
                connection.getHeaderField("Content-Encoding"));
        // Any status other than the three redirects and 200, for example 404, returns that code
        // with no URL and a wait of 0.
        if (responseCode != 302 && responseCode != 301 && responseCode != 307) {
            if (responseCode != 200) {
                return new W0.c_2(responseCode, null, 0L);
            }
            // The body is gunzipped only when the response's Content-Encoding is exactly gzip;
            // otherwise the raw stream is parsed.
            try (InputStream inputStream = connection.getInputStream();
                    InputStream responseStream = "gzip".equals(connection.getHeaderField("Content-Encoding"))
                            ? new GZIPInputStream(inputStream)
                            : inputStream) {
                // Field a of the parsed body becomes the third response value. Both streams close
                // when the try exits.
                long nextRequestWait = X0.m_2.a(new BufferedReader(new InputStreamReader(responseStream))).a;
                return new W0.c_2(responseCode, null, nextRequestWait);
            }
        }
        // For 301, 302 and 307, the Location header becomes the response URL and the wait is 0.
        String location = connection.getHeaderField("Location");
        return new W0.c_2(responseCode, new URL(location), 0L);
    }

    @Override
    public void c(Object object) {
        // Defaults to false, so a null reply, or one whose handled key is missing or not a
        // boolean, is reported as unhandled after logging. The flag then goes to the y_2 held by
        // the target ChannelHandler's own target, two casts deep.
        boolean handled = false;
        if (object != null) {
            try {
                handled = ((JSONObject) object).getBoolean("handled");
            } catch (JSONException jSONException) {
                Log.e("KeyEventChannel", "Unable to unpack JSON message: " + jSONException);
            }
        }
        ((y_2) ((ChannelHandler) this.target).target).a(handled);
    }

    /**
     * Converts the billing result with a.a_2.v and passes it straight to the reply callback held
     * as target.
     */
    public void sendBillingResult(T0.h_2 billingResult) {
        f2.m_2 result = a.a_2.v(billingResult);
        ((f2.d_2) this.target).a(result);
    }

    /**
     * Sets field b to an empty string, so the reply carries a non-null second value alongside the
     * converted result.
     */
    public void sendEmptyResponse(T0.h_2 billingResult) {
        f2.m_2 result = a.a_2.v(billingResult);
        g_2 response = new g_2();
        response.a = result;
        response.b = "";
        ((f2.d_2) this.target).a(response);
    }

    /**
     * Same shape as sendEmptyResponse, but built as a j_2.
     */
    public void sendEmptyDetails(T0.h_2 billingResult) {
        f2.m_2 result = a.a_2.v(billingResult);
        j_2 details = new j_2();
        details.a = result;
        details.b = "";
        ((f2.d_2) this.target).a(details);
    }

    /**
     * Turns each history record's JSON into a w_2 entry and sends the entries in an x_2. A null
     * list is sent as an empty list instead of failing.
     */
    public void sendPurchaseHistory(T0.h_2 billingResult, ArrayList list) {
        f2.m_2 result = a.a_2.v(billingResult);
        List purchases;
        if (list == null) {
            purchases = Collections.emptyList();
        } else {
            ArrayList converted = new ArrayList<>();
            for (PurchaseHistoryRecord record : (ArrayList<PurchaseHistoryRecord>) list) {
                // optLong yields 0 when purchaseTime is absent.
                Long purchaseTime = record.c.optLong("purchaseTime");
                JSONObject json = record.c;
                // The token key wins over purchaseToken. If both are absent, optString returns an
                // empty string.
                String purchaseToken = json.optString("token", json.optString("purchaseToken"));
                ArrayList productIds = new ArrayList<>();
                // A productIds array takes precedence over a single productId. For example,
                // {"productId":"p1"} yields [p1], and a record with neither key gets an empty
                // list.
                if (json.has("productIds")) {
                    JSONArray array = json.optJSONArray("productIds");
                    if (array != null) {
                        for (int index = 0; index < array.length(); index++) {
                            productIds.add(array.optString(index));
                        }
                    }
                } else if (json.has("productId")) {
                    productIds.add(json.optString("productId"));
                }
                String developerPayload = json.optString("developerPayload");
                // Quantity defaults to 1 when the key is missing and is widened from int to long.
                Long quantity = (long) json.optInt("quantity", 1);
                w_2 entry = new w_2();
                entry.a = quantity;
                entry.b = purchaseTime;
                entry.c = developerPayload;
                String originalJson = record.a;
                // A missing original JSON or signature throws IllegalStateException out of the
                // loop, so no reply is sent for the whole batch.
                if (originalJson == null) {
                    throw new IllegalStateException("Nonnull field \"originalJson\" is null.");
                }
                entry.d = originalJson;
                if (purchaseToken == null) {
                    throw new IllegalStateException("Nonnull field \"purchaseToken\" is null.");
                }
                entry.e = purchaseToken;
                String signature = record.b;
                if (signature == null) {
                    throw new IllegalStateException("Nonnull field \"signature\" is null.");
                }
                entry.f = signature;
                entry.g = productIds;
                converted.add(entry);
            }
            purchases = converted;
        }
        x_2 response = new x_2();
        response.a = result;
        if (purchases == null) {
            throw new IllegalStateException("Nonnull field \"purchases\" is null.");
        }
        response.b = purchases;
        ((f2.d_2) this.target).a(response);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodResult result) {
        // The target must be the MainActivity whose tag is used for logging and whose widgets get
        // refreshed.
        MainActivity mainActivity = (MainActivity) this.target;
        String method = (String) call.name;
        // A null method name or any unknown method falls through to result.notImplemented().
        if (method != null) {
            String tag = mainActivity.tag;
            switch (method) {
                case "saveWidgetApps": {
                    try {
                        String appsJson = (String) call.argument("appsJson");
                        String key = (String) call.argument("key");
                        // Both arguments are required. A missing one replies INVALID_ARGUMENTS and
                        // writes nothing.
                        if (appsJson == null || key == null) {
                            Log.e(tag, "saveWidgetApps: 参数为空");
                            result.error("INVALID_ARGUMENTS", "\u53c2\u6570\u4e3a\u7a7a", null);
                            return;
                        }
                        // Writes into the FlutterSharedPreferences file in private mode (0).
                        // commit is synchronous and returns whether the write reached storage, and
                        // that boolean becomes the reply.
                        SharedPreferences.Editor editor = mainActivity.getSharedPreferences("FlutterSharedPreferences", 0).edit();
                        editor.putString(key, appsJson);
                        boolean committed = editor.commit();
                        Log.d(tag, "saveWidgetApps: \u4fdd\u5b58\u5e94\u7528\u6570\u636e - \u952e: " + key + ", \u503c: "
                                + appsJson + ", \u7ed3\u679c: " + committed);
                        // Widgets are refreshed only when the commit succeeded. A false commit
                        // still replies success carrying FALSE, not an error.
                        if (committed) {
                            mainActivity.forceUpdateWidgets();
                        }
                        result.success(committed ? Boolean.TRUE : Boolean.FALSE);
                    }
                    catch (Exception exception) {
                        Log.e(tag, "saveWidgetApps: \u4fdd\u5b58\u5e94\u7528\u6570\u636e\u5931\u8d25: " + exception.getMessage());
                        result.error("SAVE_FAILED", "\u4fdd\u5b58\u5e94\u7528\u6570\u636e\u5931\u8d25: " + exception.getMessage(), null);
                    }
                    return;
                }
                case "notifyAppSelected": {
                    try {
                        String appName = (String) call.argument("appName");
                        // An empty name is rejected the same way as a null one.
                        if (appName != null && appName.length() > 0) {
                            Log.d(tag, "notifyAppSelected: \u6536\u5230Flutter\u901a\u77e5\u9009\u4e2d\u5e94\u7528: " + appName);
                            // The runnable is handed to the UI thread, and TRUE is replied without
                            // waiting on its outcome.
                            mainActivity.runOnUiThread(new MainActivityRunnable(1, mainActivity));
                            result.success(Boolean.TRUE);
                            return;
                        }
                        Log.e(tag, "notifyAppSelected: \u5e94\u7528\u540d\u79f0\u4e3a\u7a7a");
                        result.error("INVALID_APP_NAME", "\u5e94\u7528\u540d\u79f0\u4e3a\u7a7a", null);
                    }
                    catch (Exception exception) {
                        Log.e(tag, "notifyAppSelected: \u5904\u7406\u9009\u4e2d\u5e94\u7528\u901a\u77e5\u5931\u8d25: " + exception.getMessage());
                        result.error("NOTIFICATION_FAILED", "\u5904\u7406\u9009\u4e2d\u5e94\u7528\u901a\u77e5\u5931\u8d25: " + exception.getMessage(), null);
                    }
                    return;
                }
                case "forceUpdateWidget": {
                    // Unlike the two cases above, this one has no try/catch, so an exception from
                    // forceUpdateWidgets escapes instead of becoming an error reply.
                    result.success(mainActivity.forceUpdateWidgets());
                    return;
                }
                default: {
                    break;
                }
            }
        }
        result.notImplemented();
    }

    /**
     * Converts the purchase list with a.a_2.w and sends it in a z_2 together with the converted
     * billing result.
     */
    public void sendPurchases(T0.h_2 billingResult, List list) {
        f2.m_2 result = a.a_2.v(billingResult);
        List purchases = a.a_2.w(list);
        z_2 response = new z_2();
        response.a = result;
        if (purchases == null) {
            throw new IllegalStateException("Nonnull field \"purchases\" is null.");
        }
        response.b = purchases;
        ((f2.d_2) this.target).a(response);
    }
}
