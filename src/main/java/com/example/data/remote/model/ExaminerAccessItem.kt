/*
 * Holds one examiner access entry, mapped from the JSON keys named in the @Json annotations; most
 * fields default to empty values.
 */
package com.example.data.remote.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Only year, exam, clas and sbid lack defaults, so the generated adapter requires them; a missing
 * expr reads as "0".
 */
@JsonClass(generateAdapter = true)
data class ExaminerAccessItem(
    @Json(name = "year") val year: String,
    @Json(name = "exam") val exam: String,
    @Json(name = "clas") val clas: String,
    @Json(name = "secn") val secn: String = "",
    @Json(name = "rol1") val rol1: String = "",
    @Json(name = "rol2") val rol2: String = "",
    @Json(name = "sbid") val sbid: String,
    @Json(name = "sbname") val sbname: String = "",
    @Json(name = "shft") val shft: String = "",
    @Json(name = "frdt") val frdt: String = "",
    @Json(name = "todt") val todt: String = "",
    @Json(name = "expr") val expr: String = "0",
    @Json(name = "sections") val sections: List<String> = emptyList()
)
