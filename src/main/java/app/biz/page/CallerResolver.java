package app.biz.page;

import android.support.annotation.Nullable;

import java.util.Set;

/**
 * Finds who called into the tracker: the first stack frames outside the tracker's own classes,
 * written as "class.method(File:line)" and followed by the calling thread's name.
 */
public final class CallerResolver {

    private CallerResolver() {
    }

    public static StackTraceElement[] stackTrace() {
        return Thread.currentThread().getStackTrace();
    }

    public static Thread thread() {
        return Thread.currentThread();
    }

    /**
     * How many caller frames go into the result: only the nearest one, or the whole rest of the
     * stack.
     */
    public static int depth(boolean wholeStack) {
        return wholeStack ? Integer.MAX_VALUE : 1;
    }

    /**
     * Frames of Thread, of this class and of the classes in blackList are skipped. Returns
     * defaultValue when no other frame is left.
     */
    public static String resolve(Set<String> blackList, @Nullable String defaultValue,
                                 StackTraceElement[] stackTrace, Thread thread, int depth) {
        StringBuilder caller = new StringBuilder();
        int taken = 0;
        for (StackTraceElement element : stackTrace) {
            if (taken >= depth) {
                break;
            }
            String className = element.getClassName();
            if (className.equals(Thread.class.getName())
                    || className.equals(CallerResolver.class.getName())
                    || className.startsWith("dalvik.system.")
                    || blackList.contains(className)) {
                continue;
            }
            if (taken > 0) {
                caller.append(" <- ");
            }
            caller.append(className).append('.').append(element.getMethodName())
                    .append('(').append(element.getFileName()).append(':').append(element.getLineNumber()).append(')');
            taken++;
        }
        if (taken == 0) {
            return defaultValue;
        }
        return caller.append(" [").append(thread.getName()).append(']').toString();
    }
}
