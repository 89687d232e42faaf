/*
 * Holds a marks-record reply for Moshi: status, code and msg are required, while school name,
 * exam, students, the "total" count and the marks_labels map default to null, null, empty, 0 and
 * empty when absent.
 */
package com.example.data.remote.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StdMarksRecResponse(
    @Json(name = "status") val status: String,
    @Json(name = "code") val code: Int,
    @Json(name = "msg") val msg: String,
    @Json(name = "school_name") val schoolName: String? = null,
    @Json(name = "exam") val exam: ExamSetupInfo? = null,
    @Json(name = "students") val students: List<StudentWithMarksItem> = emptyList(),
    @Json(name = "total") val totalStudents: Int = 0,
    @Json(name = "marks_labels") val marksLabels: Map<String, String> = emptyMap()
)
