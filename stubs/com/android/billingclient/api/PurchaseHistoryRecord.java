/*
 * Stand-in for the billing client's PurchaseHistoryRecord, which can't be had here: a record's
 * original JSON, its signature, and that JSON parsed.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public final class PurchaseHistoryRecord {
    public final String a;
    public final String b;
    public final JSONObject c;

    public PurchaseHistoryRecord(String originalJson, String signature) throws JSONException {
        this.a = originalJson;
        this.b = signature;
        this.c = new JSONObject(originalJson);
    }
}
