/*
 * Maps one exam entry from JSON snake_case keys to Kotlin properties, and treats the exam as
 * unlocked when is_locked is absent.
 */
package com.example.data.remote.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ExamItem(
    @Json(name = "exam_id") val examId: Int,
    @Json(name = "exam_name") val examName: String,
    @Json(name = "session_year") val sessionYear: String,
    @Json(name = "start_date") val startDate: String,
    @Json(name = "is_locked") val isLocked: Boolean = false
)
