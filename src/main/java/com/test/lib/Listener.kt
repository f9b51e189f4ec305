/*
 * Callback contract for an event with an integer type and optional JSON data and error.
 */
package com.test.lib

import kotlinx.serialization.json.JsonObject

interface Listener {
    fun onEvent(inType: Int, inData: JsonObject?, inError: JsonObject?)
}
