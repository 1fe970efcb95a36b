/*
 * Runs a suspending fetch on the IO dispatcher, then passes its result to a callback launched on
 * the Main dispatcher. The top-level forms start a fresh IO scope on each call, while the scope
 * extensions launch into the caller's scope. The "Both" forms take a suspending callback.
 */
package com.fenretix.sdk.wepay.base.extentions

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun <T> fetchAndUseBothSuspend(fetch: suspend () -> T,
                               use: suspend T.() -> Unit = {}
) {
    // The receiver-style callback is accepted where a one-argument function is expected, so the
    // fetched value becomes `this` inside it.
    CoroutineScope(Dispatchers.IO).fetchAndUseBothSuspend(fetch, use)
}

fun <T> CoroutineScope.fetchAndUseBothSuspend(fetch: suspend () -> T,
                                              use: suspend (T) -> Unit = {}) {
    launch(Dispatchers.IO) {
        fetch().also {
            // This runs as a child of the IO coroutine, after fetch returns; if fetch throws, use
            // never runs.
            launch(Dispatchers.Main) {
                use(it)
            }
        }
    }
}

fun <T> fetchAndUseSuspend(fetch: suspend () -> T,
                           use: T.() -> Unit = {}
) {
    CoroutineScope(Dispatchers.IO).fetchAndUseSuspend(fetch, use)
}

fun <T> CoroutineScope.fetchAndUseSuspend(fetch: suspend () -> T,
                                          use: (T) -> Unit = {}) {
    launch(Dispatchers.IO) {
        fetch().also {
            launch(Dispatchers.Main) {
                use(it)
            }
        }
    }
}
