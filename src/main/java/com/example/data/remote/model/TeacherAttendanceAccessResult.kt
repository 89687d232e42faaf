/*
 * Holds a decoded access answer: is_allowed, code and message must be present in the JSON, while
 * the other fields fall back to null or an empty list when their keys are absent.
 */
package com.example.data.remote.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TeacherAttendanceAccessResult(
    @Json(name = "is_allowed")
    val isAllowed: Boolean,
    @Json(name = "code")
    val code: Int,
    @Json(name = "message")
    val message: String,
    @Json(name = "school_name")
    val schoolName: String? = null,
    @Json(name = "teacher_uid")
    val teacherUid: String? = null,
    @Json(name = "user_id")
    val userId: String? = null,
    @Json(name = "access_items")
    val accessItems: List<TeacherAttendanceAccessItem> = emptyList()
)
