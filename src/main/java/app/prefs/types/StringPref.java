/*
 * String handle on one key of a PrefsStore. It has no constructor taking a default, so an unset
 * key reads as null.
 */
package app.prefs.types;

import app.prefs.PrefsStore;

public class StringPref extends TypedPref<String> {

    public StringPref(String key, PrefsStore store) {
        super(key, store);
    }

    public void setValue(String v) {
        store.putString(key, v);
    }

    public String getValue() {
        String res = null;
        if (defaultValue == null) {
            res = store.getString(key);
        } else {
            res = store.getString(key, defaultValue);
        }
        return res;
    }
}
