// Stand-in for the support library's android.support.v4.util.ArrayMap (the served support-v4 r7 jar
// lacks it and the platform's android.util.ArrayMap is final): a map kept in insertion order, with
// the index access that the callers use.
package android.support.v4.util;

import java.util.Iterator;
import java.util.LinkedHashMap;

public class ArrayMap<K, V> extends LinkedHashMap<K, V> {
    public ArrayMap() {
        super();
    }

    public ArrayMap(int capacity) {
        super(capacity);
    }

    public K keyAt(int index) {
        Iterator<K> it = keySet().iterator();
        for (int i = 0; i < index; i++) {
            it.next();
        }
        return it.next();
    }
}
