package lib.collection;

/** A least-recently-used cache holding at most maxSize entries. */
public class LruCache2<K, V> extends androidx.collection.LruCache<K, V> {
    public LruCache2(int maxSize) {
        super(maxSize);
    }
}
