/*
 * Wraps an API reply in a success flag, a code and a message, plus an optional payload of type T
 * that defaults to null.
 */
package com.example.data.remote.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SkulexV1Response<T>(
    @Json(name = "success") val success: Boolean,
    @Json(name = "code") val code: String,
    @Json(name = "message") val message: String,
    @Json(name = "data") val data: T? = null
)
