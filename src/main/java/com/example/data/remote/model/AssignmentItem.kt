/*
 * Holds one assignment as the v1 API sends it, mapping snake_case JSON keys to Kotlin properties;
 * AssignmentItemJsonAdapter reads and writes it.
 */
package com.example.data.remote.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Absent submitted_count, total_count or status fall back to 0, 40 and ACTIVE.
 */
@JsonClass(generateAdapter = true)
data class AssignmentItem(
    @Json(name = "id") val id: String,
    @Json(name = "title") val title: String,
    @Json(name = "description") val description: String,
    @Json(name = "subject_name") val subjectName: String,
    @Json(name = "class_name") val className: String,
    @Json(name = "due_date") val dueDate: String,
    @Json(name = "max_marks") val maxMarks: Int,
    @Json(name = "submitted_count") val submittedCount: Int = 0,
    @Json(name = "total_count") val totalCount: Int = 40,
    @Json(name = "status") val status: String = "ACTIVE"
)
