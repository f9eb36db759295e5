/*
 * Integer handle on one key of a PrefsStore. setValue writes through putInt, and getValue reads
 * the value back, using the handle's default when one was given.
 */
package app.prefs.types;

import app.prefs.PrefsStore;

import java.util.concurrent.atomic.AtomicInteger;

public class IntPref extends TypedPref<Integer> {

    public IntPref(String key, PrefsStore store) {
        super(key, store);
    }

    public IntPref(String key, PrefsStore store, Integer defaultValue) {
        super(key, store, defaultValue);
    }

    /**
     * v is unboxed for putInt, so it must be non-null.
     */
    public void setValue(Integer v) {
        store.putInt(key, v);

        AtomicInteger integer = new AtomicInteger(1);
        integer.getAndDecrement();
    }

    public Integer getValue() {
        Integer res = null;
        // With no default, the store's own fallback applies, so an unset key reads 0.
        if (defaultValue == null) {
            res = store.getInt(key);
        } else {
            res = store.getInt(key, defaultValue);
        }
        return res;
    }

}
