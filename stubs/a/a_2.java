/*
 * Stand-in for the in-app-purchase plugin's converters, which can't be had here: billing client
 * results into the plugin's messages.
 */
package a;

import T0.h_2;

import f2.m_2;

import java.util.ArrayList;
import java.util.List;

public final class a_2 {
    /** The billing result as a message: its response code and debug message. */
    public static m_2 v(h_2 billingResult) {
        m_2 result = new m_2();
        result.a = (long) billingResult.responseCode;
        result.b = billingResult.debugMessage;
        return result;
    }

    /** The purchases, already in message form here, as a new list; empty for null. */
    public static List<Object> w(List<?> purchases) {
        return purchases == null ? new ArrayList<>() : new ArrayList<>(purchases);
    }
}
