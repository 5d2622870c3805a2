package collections;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.Function;

public final class ListElements {
    /**
     * Each set bit of defaults replaces its argument with the default: bit 1 the separator ", ",
     * bit 2 the prefix "", bit 4 the postfix "", bit 8 the transform String.valueOf. 63 takes them
     * all, so {a, b} gives "a, b".
     */
    public static String joinToString(Iterable<?> elements, CharSequence separator, CharSequence prefix,
            CharSequence postfix, Function<Object, CharSequence> transform, int defaults) {
        StringBuilder builder = new StringBuilder((defaults & 2) != 0 ? "" : prefix);
        boolean first = true;
        for (Object element : elements) {
            if (!first) {
                builder.append((defaults & 1) != 0 ? ", " : separator);
            }
            first = false;
            builder.append((defaults & 8) != 0 ? String.valueOf(element) : transform.apply(element));
        }
        builder.append((defaults & 4) != 0 ? "" : postfix);
        return builder.toString();
    }

    /**
     * The elements in their first order, each once.
     */
    public static <T> Set<T> toSet(Iterable<T> elements) {
        Set<T> set = new LinkedHashSet<>();
        for (T element : elements) {
            set.add(element);
        }
        return set;
    }
}
