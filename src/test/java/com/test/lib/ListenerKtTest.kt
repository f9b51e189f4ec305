/*
 * Tests of awaitResult through the real ContinuationListener, one a job.
 */
package com.test.lib

import kotlin.concurrent.thread
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Timeout

// A wait that never ends fails the test instead of hanging the build.
@Timeout(10)
class ListenerKtTest {
    /**
     * Distinct payloads let each assertion tell which argument ended up in which Result field.
     */
    private val data = buildJsonObject { put("id", 1) }
    private val error = buildJsonObject { put("code", 7) }

    @Test
    fun noLimitReturnsTheFirstEvent() = runBlocking {
        assertEquals(Result(1, data, error), awaitResult { it.onEvent(1, data, error) })
        // Zero or less is no limit: an event that comes later from another thread still arrives.
        val later = awaitResult(-1L) { listener -> thread { Thread.sleep(100); listener.onEvent(2, data, null) } }
        assertEquals(Result(2, data, null), later)
    }

    @Test
    fun positiveTimeoutLimitsTheWait() = runBlocking {
        assertEquals(Result(3, null, error), awaitResult(1_000L) { listener -> thread { listener.onEvent(3, null, error) } })
        var late: Listener? = null
        // The block keeps the listener but never fires it, so the 50 ms limit expires and
        // runCatching captures the timeout instead of failing the test.
        val thrown = runCatching { awaitResult(50L) { late = it } }.exceptionOrNull()
        assertTrue(thrown is TimeoutCancellationException)
        // Firing a listener whose wait already timed out has to return quietly, or the test fails
        // here.
        late!!.onEvent(4, data, null)
    }

    @Test
    fun onlyTheFirstActiveEventIsDelivered() = runBlocking {
        // Two events fire in one block; inType 5 shows the second one is dropped.
        assertEquals(5, awaitResult { it.onEvent(5, data, null); it.onEvent(6, null, error) }.inType)
        var listener: Listener? = null
        var caught: Throwable? = null
        // UNDISPATCHED runs the body up to its first suspension at once, so listener is set before
        // cancelAndJoin.
        val waiting = launch(start = CoroutineStart.UNDISPATCHED) {
            try { awaitResult { listener = it } } catch (e: CancellationException) { caught = e }
        }
        waiting.cancelAndJoin()
        listener!!.onEvent(7, data, null)
        // The catch shows that cancellation, not the late event on the line above, ended the wait.
        assertTrue(caught is CancellationException)
    }
}
