package com.example.data.remote.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A single student record together with its marks.
 *
 * Only `sid` and `name` are required; every other field falls back to an
 * empty value (or an empty [StudentMarksRecord]) when the JSON omits it.
 */
@JsonClass(generateAdapter = true)
data class StudentWithMarksItem(
    @Json(name = "sid") val sid: String,
    @Json(name = "name") val name: String,
    @Json(name = "bsid") val bsid: String = "",
    @Json(name = "image") val image: String = "",
    @Json(name = "year") val year: String = "",
    @Json(name = "class") val className: String = "",
    @Json(name = "section") val section: String = "",
    @Json(name = "roll") val roll: String = "",
    @Json(name = "shift") val shift: String = "",
    @Json(name = "marks") val marks: StudentMarksRecord = StudentMarksRecord(),
)
