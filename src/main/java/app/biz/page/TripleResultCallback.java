package app.biz.page;

/**
 * It has a single abstract method, so a lambda can implement it.
 * A result given as three strings, their meaning set by the user: the liveness page passes status,
 * message and image path, a value-added service its source, status and cause.
 */
public interface TripleResultCallback {
    void callback(String first, String second, String third);
}
