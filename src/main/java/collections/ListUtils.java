package collections;

import java.util.Arrays;

public final class ListUtils {
    /**
     * The ids joined with ", ", such as "3, 7".
     */
    public static String joinToString(int[] ids) {
        return ListElements.joinToString(Arrays.stream(ids).boxed().toList(), null, null, null, null, 63);
    }
}
