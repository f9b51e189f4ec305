/*
 * Example: wraps a callback that fires from another thread and prints the Result it got.
 */
package com.test.lib

import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

fun main() = runBlocking {
    val result = awaitResult(timeoutMs = 1_000L) { listener ->
        thread { listener.onEvent(1, buildJsonObject { put("greeting", "hello") }, null) }
    }
    println(result)
}
