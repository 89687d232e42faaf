/*
 * Immutable, Moshi-mapped login body in which key, user_id and password are required strings,
 * while case defaults to "log_in" when absent.
 */
package com.example.data.remote.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@androidx.compose.runtime.Immutable
@JsonClass(generateAdapter = true)
data class LegacyLoginRequest(
    @Json(name = "key")
    val key: String,
    @Json(name = "case")
    val case: String = "log_in",
    @Json(name = "user_id")
    val user_id: String,
    @Json(name = "password")
    val password: String
)
