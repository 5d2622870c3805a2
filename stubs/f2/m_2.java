/*
 * Stand-in for the in-app-purchase plugin's billing result message: response code and debug message.
 */
package f2;

public final class m_2 {
    public Long a;
    public String b;
}
