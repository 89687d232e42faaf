/*
 * Holds one attendance row read from JSON, and every property has a default, so any key may be
 * absent.
 */
package com.example.data.remote.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * With generateAdapter, Moshi uses the generated StudentAttendanceRecordItemJsonAdapter for this
 * class.
 */
@JsonClass(generateAdapter = true)
data class StudentAttendanceRecordItem(
    @Json(name = "sid") val sid: String = "",
    @Json(name = "std_id") val stdId: String = "",
    @Json(name = "name") val name: String = "",
    @Json(name = "clas") val clas: String = "",
    @Json(name = "section") val section: String = "",
    @Json(name = "roll") val roll: String = "",
    @Json(name = "atd") val atd: String = ""
)
