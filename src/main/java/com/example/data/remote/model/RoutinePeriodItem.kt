/*
 * Describes one scheduled period, with its start and end times, subject, teacher and room, read
 * from snake_case JSON keys; is_current becomes false when the key is absent.
 */
package com.example.data.remote.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RoutinePeriodItem(
    @Json(name = "period_no") val periodNo: Int,
    @Json(name = "start_time") val startTime: String,
    @Json(name = "end_time") val endTime: String,
    @Json(name = "subject_name") val subjectName: String,
    @Json(name = "teacher_name") val teacherName: String,
    @Json(name = "room_no") val roomNo: String,
    @Json(name = "is_current") val isCurrent: Boolean = false
)
