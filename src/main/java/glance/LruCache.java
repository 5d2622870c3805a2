/*
 * Wraps a LinkedHashMap: kind 1 orders entries by access, which puts the least recently used entry
 * first, and any other kind keeps insertion order.
 */
package glance;

import java.util.LinkedHashMap;

public final class LruCache {
    public final LinkedHashMap cache;

    public LruCache(int kind) {
        switch (kind) {
            case 1:
                this.cache = new LinkedHashMap<>(0, 0.75f, true);
                return;
            default:
                this.cache = new LinkedHashMap();
                return;
        }
    }
}
