/*
 * Null-tolerant helpers that test, filter and remove elements of a collection using a
 * caller-supplied predicate.
 */
package app.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class CollectionUtils {

    public static boolean isEmpty(Collection coll) {
        return coll == null || coll.isEmpty();
    }

    /**
     * Always returns a new list, empty for a null or empty input, with matches in iteration order.
     * The input is not changed.
     */
    public static <T> List<T> filter(Collection<T> coll, Predicate<T> predicate) {
        List<T> result = new ArrayList<>();
        if (isEmpty(coll)) {
            return result;
        }
        Iterator<T> iterator = coll.iterator();
        while (iterator.hasNext()) {
            T t = iterator.next();
            if (predicate.test(t)) {
                result.add(t);
            }
        }
        return result;
    }

    /**
     * Matches are gathered first and removed with removeAll after iterating, so the collection is
     * not changed under its own iterator. A null collection is ignored.
     */
    public static <T> void removeMatching(Collection<T> coll, Predicate<T> predicate) {
        List<T> result = new ArrayList<>();
        if (isEmpty(coll)) {
            return;
        }
        Iterator<T> iterator = coll.iterator();
        while (iterator.hasNext()) {
            T t = iterator.next();
            if (predicate.test(t)) {
                result.add(t);
            }
        }
        if (result.size() > 0) {
            coll.removeAll(result);
        }
    }

    public interface Predicate<T> {
        boolean test(T target);
    }
}
