/*
 * Holds one subject's marks as Moshi decodes them from JSON, mapping snake_case keys to
 * properties: totals, pass threshold, full and obtained marks per component, grade, remarks and
 * percentage as both number and text.
 */
package com.example.data.remote.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi's generated adapter uses a Kotlin default for each absent key, so a missing pass_marks
 * becomes 30 and a missing remarks becomes "Passed". The four properties without defaults must be
 * present and non-null, or parsing fails. percentage alone may be null, which keeps "not sent"
 * apart from 0.0.
 */
@JsonClass(generateAdapter = true)
data class SubjectMarkDetail(
    @Json(name = "subject_code") val subjectCode: String,
    @Json(name = "subject_name") val subjectName: String,
    @Json(name = "full_marks") val fullMarks: Int,
    @Json(name = "pass_marks") val passMarks: Int = 30,
    @Json(name = "written_marks") val writtenMarks: Double = 0.0,
    @Json(name = "oral_or_practical") val oralOrPractical: Double = 0.0,
    @Json(name = "obtained_marks") val obtainedMarks: Double,
    @Json(name = "grade") val grade: String = "",
    @Json(name = "remarks") val remarks: String = "Passed",
    @Json(name = "subject_id") val subjectId: String = "",
    @Json(name = "written_full_marks") val writtenFullMarks: Double = 0.0,
    @Json(name = "oral_full_marks") val oralFullMarks: Double = 0.0,
    @Json(name = "oral_marks") val oralMarks: Double = 0.0,
    @Json(name = "practical_full_marks") val practicalFullMarks: Double = 0.0,
    @Json(name = "practical_marks") val practicalMarks: Double = 0.0,
    @Json(name = "project_full_marks") val projectFullMarks: Double = 0.0,
    @Json(name = "project_marks") val projectMarks: Double = 0.0,
    @Json(name = "internal_full_marks") val internalFullMarks: Double = 0.0,
    @Json(name = "internal_marks") val internalMarks: Double = 0.0,
    @Json(name = "percentage") val percentage: Double? = null,
    @Json(name = "percentage_str") val percentageStr: String = "",
)
