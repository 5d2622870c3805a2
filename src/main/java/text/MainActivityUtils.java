package text;

public final class MainActivityUtils {
    /**
     * True when text holds part anywhere; the callers pass an already lower-cased manufacturer.
     */
    public static boolean contains(String text, String part) {
        return text.contains(part);
    }
}
