/*
 * Double-checked locking on the volatile field lets concurrent first get calls run create only
 * once. A null result is not cached, so create runs again on the next call.
 */
package app.util;

/**
 * 需要子类实现{@link #create()}
 */
public abstract class LazySingleton<T> {

    private volatile T value;

    private void initialize() {
        synchronized (this) {
            if (value == null) {
                value = create();
            }
        }
    }

    public T get() {
        if (this.value == null) {
            initialize();
        }
        return value;
    }

    protected abstract T create();
}
