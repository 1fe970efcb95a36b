/*
 * Computes a value on the first getValue call, using double-checked locking on volatile fields.
 * The SYMBOL class object marks "not yet computed", so a null result is cached too. The lock is
 * either this object or one supplied by the caller.
 */
package com.sk.weichat.wbx.platform;

import com.sk.weichat.wbx.platform.completion.Completion;

/**
 * Description: 懒加载
 */
public final class Lazy<T> {

    private volatile Completion<T> initializer;
    private volatile Object value;
    private final Object lock;

    public Lazy(Completion<T> initializer) {
        value = SYMBOL.class;
        this.initializer = initializer;
        this.lock = this;
    }

    public Lazy(Completion<T> initializer, Object lock) {
        value = SYMBOL.class;
        this.initializer = initializer;
        this.lock = lock;
    }

    public T getValue() {

        if (value == SYMBOL.class) {
            synchronized (lock) {
                if (value == SYMBOL.class) {
                    value = initializer.build();
                    // Dropping the initializer after use releases whatever it references.
                    initializer = null;
                }
            }
        }
        return (T)value;
    }

    public void dispose() {
        // After dispose, getValue returns null and never builds a value.
        value = null;
        initializer = null;
    }

    private static final class SYMBOL {
    }

}
