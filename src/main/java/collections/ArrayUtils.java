package collections;

import java.util.Arrays;
import java.util.List;

public final class ArrayUtils {
    /**
     * A fixed-size list backed by the array.
     */
    public static <T> List<T> listOf(T[] elements) {
        return Arrays.asList(elements);
    }
}
