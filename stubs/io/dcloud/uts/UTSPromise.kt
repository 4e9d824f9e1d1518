// Stand-in for the UTS runtime's JS Promise (io.dcloud.uts.UTSPromise) and toDeferred, which hands it to
// the JS side as a kotlinx Deferred; settled once, a reason that is no Throwable becomes a UTSError.
package io.dcloud.uts

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred

class UTSPromise<T>(executor: (resolve: (T) -> Unit, reject: (Any?) -> Unit) -> Unit) {

    internal val deferred = CompletableDeferred<T>()

    init {
        try {
            executor({ deferred.complete(it) }, { reject(it) })
        } catch (e: Throwable) {
            reject(e)
        }
    }

    private fun reject(reason: Any?) {
        deferred.completeExceptionally(reason as? Throwable ?: UTSError(reason.toString()))
    }
}

fun <T> UTSPromise<T>.toDeferred(): Deferred<T> = deferred
