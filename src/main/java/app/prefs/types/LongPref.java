/*
 * Long handle on one key of a PrefsStore, writing with putLong and reading with getLong.
 */
package app.prefs.types;

import app.prefs.PrefsStore;

public class LongPref extends TypedPref<Long> {

    public LongPref(String key, PrefsStore store) {
        super(key, store);
    }

    public LongPref(String key, PrefsStore store, Long defaultValue) {
        super(key, store, defaultValue);
    }


    public void setValue(Long v) {
        store.putLong(key, v);
    }

    public Long getValue() {
        Long res = null;
        // A null default falls back to getLong(key), so an unset key reads 0L rather than null.
        if (defaultValue == null) {
            res = store.getLong(key);
        } else {
            res = store.getLong(key, defaultValue);
        }
        return res;
    }

}
