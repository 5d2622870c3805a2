/*
 * Stand-in for one of the in-app-purchase plugin's response messages: the result with its payload.
 */
package f2;

public final class g_2 {
    public m_2 a;
    public String b;
}
