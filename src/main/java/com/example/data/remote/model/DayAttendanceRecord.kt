/*
 * Describes one calendar day of attendance, decoded from snake_case JSON keys by a Moshi-generated
 * adapter.
 */
package com.example.data.remote.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The JSON may leave out the fields that have defaults: reasonOrRemarks then becomes empty, both
 * times null and isToday false.
 */
@JsonClass(generateAdapter = true)
data class DayAttendanceRecord(
    @Json(name = "date") val date: String,
    @Json(name = "day_of_month") val dayOfMonth: Int,
    @Json(name = "day_of_week") val dayOfWeek: String,
    @Json(name = "status") val status: AttendanceDayStatus,
    @Json(name = "reason_or_remarks") val reasonOrRemarks: String = "",
    @Json(name = "in_time") val inTime: String? = null,
    @Json(name = "out_time") val outTime: String? = null,
    @Json(name = "is_today") val isToday: Boolean = false
)
