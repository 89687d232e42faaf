/*
 * Describes one attendance-access entry decoded by Moshi; every property has a default, so any of
 * its seven JSON names may be absent.
 */
package com.example.data.remote.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TeacherAttendanceAccessItem(

    @Json(name = "year")
    val year: String = "2026",

    @Json(name = "clas")
    val clas: String = "",

    @Json(name = "secn")
    val secn: String = "",

    @Json(name = "frdt")
    val frdt: String = "",

    @Json(name = "todt")
    val todt: String = "",

    @Json(name = "all_sections")
    val allSections: Boolean = false,

    @Json(name = "sections")
    val sections: List<String> = emptyList()
)
