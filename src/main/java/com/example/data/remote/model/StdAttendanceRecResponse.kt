/*
 * Holds an attendance-record reply for Moshi: status, code and msg must be present, the school
 * name and the teacher and user ids default to null, and students defaults to an empty list.
 */
package com.example.data.remote.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StdAttendanceRecResponse(
    @Json(name = "status") val status: String,
    @Json(name = "code") val code: Int,
    @Json(name = "msg") val msg: String,
    @Json(name = "school_name") val schoolName: String? = null,
    @Json(name = "teacher_uid") val teacherUid: String? = null,
    @Json(name = "user_id") val userId: String? = null,
    @Json(name = "students") val students: List<StudentAttendanceRecordItem> = emptyList()
)
