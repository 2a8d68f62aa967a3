package app.util.pool;

import java.util.Stack;

/**
 * Reuses objects: acquire() pops a returned one or makes a new one with create(); callers push
 * finished objects back onto pool (under its lock).
 */
public abstract class ObjectPool<T> {
    public final Stack<T> pool = new Stack<>();
    public final int poolSize;

    public ObjectPool(int poolSize) {
        this.poolSize = poolSize;
    }

    public abstract T create();

    public T acquire() {
        T t = null;
        synchronized (pool) {
            if (pool.size() != 0) {
                t = pool.pop();
            }
        }
        return t == null ? create() : t;
    }
}
