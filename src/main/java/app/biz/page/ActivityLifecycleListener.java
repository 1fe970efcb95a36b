/*
 * Callback pair invoked with the non-null Activity when it starts and when it stops.
 */
package app.biz.page;

import android.app.Activity;

import org.jetbrains.annotations.NotNull;

public interface ActivityLifecycleListener {
    void onActivityStarted(@NotNull Activity activity);

    void onActivityStopped(@NotNull Activity activity);
}
