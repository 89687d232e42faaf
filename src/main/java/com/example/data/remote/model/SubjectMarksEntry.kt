package com.example.data.remote.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Marks of one student in a subject.
 */
@JsonClass(generateAdapter = true)
data class SubjectMarksEntry(
    @Json(name = "student_id")           val studentId: Int,
    @Json(name = "student_name")         val studentName: String,
    @Json(name = "roll_no")              val rollNo: String,
    @Json(name = "written")              val written: Double = 0.0,
    @Json(name = "oral")                 val oral: Double = 0.0,
    @Json(name = "practical")            val practical: Double = 0.0,
    @Json(name = "project")              val project: Double = 0.0,
    @Json(name = "total")                val total: Double = 0.0,
    @Json(name = "is_absent")            val isAbsent: Boolean = false,
    @Json(name = "grade")                val grade: String = "A",
    @Json(name = "remarks")              val remarks: String = ""
)
