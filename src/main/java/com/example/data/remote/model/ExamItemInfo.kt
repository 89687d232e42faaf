/*
 * Holds one exam's result summary read from JSON. When total_full_marks, total_obtained_marks or
 * is_evaluated are absent, it uses 300, null and true.
 */
package com.example.data.remote.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ExamItemInfo(
    @Json(name = "exam_key") val examKey: String,
    @Json(name = "serial") val serial: String,
    @Json(name = "exam_name") val examName: String,
    @Json(name = "full_exam_title") val fullTitle: String,
    @Json(name = "total_full_marks") val totalFullMarks: Int = 300,
    @Json(name = "total_obtained_marks") val totalObtainedMarks: Double? = null,
    @Json(name = "is_evaluated") val isEvaluated: Boolean = true
)
