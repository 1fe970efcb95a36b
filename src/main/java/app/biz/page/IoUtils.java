package app.biz.page;

import java.io.Closeable;
import java.io.IOException;

public final class IoUtils {

    /** Closes closeable if there is one, ignoring a failure to close. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
