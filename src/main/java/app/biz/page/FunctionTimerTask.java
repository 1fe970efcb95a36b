/*
 * Adapts a Kotlin no-argument function to a TimerTask and invokes it each time the timer runs the
 * task.
 */
package app.biz.page;

import java.util.TimerTask;

import kotlin.jvm.functions.Function0;

public final class FunctionTimerTask extends TimerTask {
    public final Function0 function;

    public FunctionTimerTask(Function0 function) {
        this.function = function;
    }

    @Override
    public void run() {
        this.function.invoke();
    }
}
