/*
 * Stand-in for one of the in-app-purchase plugin's response messages: the result with its payload.
 */
package f2;

import java.util.List;

public final class z_2 {
    public m_2 a;
    public List b;
}
