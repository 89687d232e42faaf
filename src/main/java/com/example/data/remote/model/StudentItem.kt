/*
 * Models one student as exchanged in JSON, with each property bound to a snake_case key.
 */
package com.example.data.remote.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Properties without defaults are required when parsing, while the last five fall back to the
 * defaults shown.
 */
@JsonClass(generateAdapter = true)
data class StudentItem(
    @Json(name = "student_id") val studentId: Int,
    @Json(name = "name") val name: String,
    @Json(name = "roll_no") val rollNo: String,
    @Json(name = "class_name") val className: String,
    @Json(name = "section_name") val sectionName: String,
    @Json(name = "father_name") val fatherName: String = "",
    @Json(name = "mother_name") val motherName: String = "",
    @Json(name = "phone") val phone: String = "",
    @Json(name = "attendance_status") val attendanceStatus: String = "PRESENT",
    @Json(name = "remarks") val remarks: String = ""
)
