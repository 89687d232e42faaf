package com.example.data.remote.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * All four fields are required; none has a default value.
 */
@JsonClass(generateAdapter = true)
data class AttendanceSubmitRequest(
    @Json(name = "class_id") val classId: Int,
    @Json(name = "section_id") val sectionId: Int,
    @Json(name = "date") val date: String,
    @Json(name = "records") val records: List<AttendanceSubmitRecord>
)
