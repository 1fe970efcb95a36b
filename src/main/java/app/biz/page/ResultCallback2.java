package app.biz.page;

/**
 * It has a single abstract method, so a lambda can implement it.
 */
public interface ResultCallback2 {
    void callback(String inputBuffer, String debugBiz, String statusCode);
}
