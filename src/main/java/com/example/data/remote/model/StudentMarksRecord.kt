/*
 * Holds one student's marks as JSON strings, with every property defaulted so any absent key
 * parses. Only mid is nullable; written, oral, xmk, ymk and zmk are var, while total, grd and
 * isAbsent are read-only.
 */
package com.example.data.remote.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StudentMarksRecord(
    @Json(name = "mid") val mid: String? = null,
    @Json(name = "written") var written: String = "",
    @Json(name = "oral") var oral: String = "",
    @Json(name = "xmk") var xmk: String = "",
    @Json(name = "ymk") var ymk: String = "",
    @Json(name = "zmk") var zmk: String = "",
    @Json(name = "total") val total: String = "",
    @Json(name = "grd") val grd: String = "",
    @Json(name = "is_absent") val isAbsent: Boolean = false
)
