package m2;

import java.util.List;

public final class d_2 {
    /**
     * The element at index, or null when index is past the end of the list.
     */
    public static Object J(int index, List list) {
        return index < list.size() ? list.get(index) : null;
    }
}
