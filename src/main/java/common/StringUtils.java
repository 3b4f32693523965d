/*
 * Null-tolerant emptiness checks: a null text or collection counts as empty, so callers need no
 * separate null test.
 */
package common;

import java.util.Collection;

/**
 * Emptiness checks for text and collections.
 */
public class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
