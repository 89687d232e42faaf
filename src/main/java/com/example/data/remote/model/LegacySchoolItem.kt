/*
 * Immutable, Moshi-mapped holder of an optional school name that defaults to null.
 */
package com.example.data.remote.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@androidx.compose.runtime.Immutable
@JsonClass(generateAdapter = true)
data class LegacySchoolItem(
    @Json(name = "school_name")
    val school_name: String? = null
)
