/*
 * Stand-in for the billing client's BillingResult, which can't be had here.
 */
package T0;

public final class h_2 {
    public final int responseCode;
    public final String debugMessage;

    public h_2(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }
}
