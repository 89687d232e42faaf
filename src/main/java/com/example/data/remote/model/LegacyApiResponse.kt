/*
 * Immutable, Moshi-mapped response envelope whose status, msg, code and school_name fields default
 * to null, wrapping an optional payload of caller-chosen type T.
 */
package com.example.data.remote.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@androidx.compose.runtime.Immutable
@JsonClass(generateAdapter = true)
data class LegacyApiResponse<T>(
    @Json(name = "status")
    val status: String? = null,
    @Json(name = "msg")
    val msg: String? = null,
    @Json(name = "code")
    val code: Int? = null,
    @Json(name = "school_name")
    val school_name: String? = null,
    @Json(name = "data")
    val data: T? = null
)
