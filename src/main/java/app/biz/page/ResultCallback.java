package app.biz.page;

/**
 * Receives a single result, e.g. the row id of an insert or the HTTP code of an accepted upload.
 */
public interface ResultCallback<T> {
    void onResult(T result);
}
