/*
 * One student's attendance entry for a submission, serialized with snake_case keys; remarks
 * defaults to an empty string.
 */
package com.example.data.remote.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AttendanceSubmitRecord(
    @Json(name = "student_id") val studentId: Int,
    @Json(name = "status") val status: String,
    @Json(name = "remarks") val remarks: String = ""
)
