/*
 * Stand-in for the in-app-purchase plugin's purchase history record message.
 */
package f2;

import java.util.List;

public final class w_2 {
    /** Quantity. */
    public Long a;
    /** Purchase time in ms. */
    public Long b;
    /** Developer payload. */
    public String c;
    /** Original JSON. */
    public String d;
    /** Purchase token. */
    public String e;
    /** Signature. */
    public String f;
    /** Product ids. */
    public List<String> g;
}
