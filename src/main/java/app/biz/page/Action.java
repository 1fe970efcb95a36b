package app.biz.page;

/**
 * One step run with a value, e.g. a connected track service connection.
 */
public interface Action<T> {
    void accept(T t);
}
