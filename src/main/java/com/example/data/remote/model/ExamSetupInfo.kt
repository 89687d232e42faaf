/*
 * Holds one exam setup record read from or written to JSON through a Moshi adapter. Every field is
 * a String with a default, so absent keys never fail parsing; the seven fields wm through pm
 * default to "0", which callers must parse themselves.
 */
package com.example.data.remote.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ExamSetupInfo(
    @Json(name = "exmid") val exmid: String = "",
    @Json(name = "exam") val exam: String = "",
    @Json(name = "eclas") val eclas: String = "",
    @Json(name = "esub") val esub: String = "",
    @Json(name = "esef") val esef: String = "",
    @Json(name = "wm") val wm: String = "0",
    @Json(name = "om") val om: String = "0",
    @Json(name = "xm") val xm: String = "0",
    @Json(name = "ym") val ym: String = "0",
    @Json(name = "zm") val zm: String = "0",
    @Json(name = "tm") val tm: String = "0",
    @Json(name = "pm") val pm: String = "0",
    @Json(name = "sbg") val sbg: String = "",
    @Json(name = "exmcd") val exmcd: String = ""
)
