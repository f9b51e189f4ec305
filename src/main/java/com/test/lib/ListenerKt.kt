/*
 * Suspends the caller and gives block a Listener built around the continuation, then returns
 * whatever Result resumes it. A positive timeout limits how long the caller waits.
 */
@file:JvmName("ListenerKt")

package com.test.lib

import com.test.lib.internal.ContinuationListener
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import kotlin.time.Duration.Companion.milliseconds

// A timeout of zero or less waits without a time limit.
suspend fun awaitResult(
    timeoutMs: Long = 0L,
    block: (Listener) -> Unit,
): Result {
    return if (timeoutMs > 0L) {
        // When the time runs out, withTimeout cancels the pending suspension and throws
        // TimeoutCancellationException.
        withTimeout(timeoutMs.milliseconds) {
            suspendCancellableCoroutine { continuation: CancellableContinuation<Result> ->
                block(ContinuationListener(continuation))
            }
        }
    } else {
        // With no limit, the caller stays suspended until it is resumed or cancelled.
        suspendCancellableCoroutine { continuation: CancellableContinuation<Result> ->
            block(ContinuationListener(continuation))
        }
    }
}
