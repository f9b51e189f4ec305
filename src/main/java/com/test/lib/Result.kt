/*
 * Immutable value mirroring one Listener event: type code, optional data, optional error.
 */
package com.test.lib

import kotlinx.serialization.json.JsonObject

data class Result(
    val inType: Int,
    val inData: JsonObject?,
    val inError: JsonObject?,
)
