/*
 * Base for the typed handles. It binds a key to a PrefsStore and an optional default, where null
 * means the store's own fallback is used.
 */
package app.prefs.types;

import app.prefs.PrefsStore;

public abstract class TypedPref<T> {

    protected String key;
    protected T defaultValue;
    protected PrefsStore store;

    public TypedPref(String key, PrefsStore store) {
        this(key, store, null);
    }

    public TypedPref(String key, PrefsStore store, T defaultValue) {
        this.key = key;
        this.store = store;
        this.defaultValue = defaultValue;
    }


}
