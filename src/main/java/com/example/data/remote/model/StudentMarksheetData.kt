package com.example.data.remote.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi's generated adapter requires every key that has no default here, such as exam_id, subjects
 * and published_date, and throws on a missing key or a JSON null for a non-null type. Defaults
 * fill in only absent keys.
 */
@JsonClass(generateAdapter = true)
data class StudentMarksheetData(
    @Json(name = "exam_id") val examId: String,
    @Json(name = "exam_name") val examName: String,
    @Json(name = "session_year") val sessionYear: String,
    @Json(name = "student_name") val studentName: String,
    @Json(name = "student_id") val studentId: String,
    @Json(name = "roll_no") val rollNo: String,
    @Json(name = "class_name") val className: String,
    @Json(name = "section_name") val sectionName: String,
    @Json(name = "subjects") val subjects: List<SubjectMarkDetail>,
    @Json(name = "total_full_marks") val totalFullMarks: Int,
    @Json(name = "total_obtained_marks") val totalObtainedMarks: Double,
    @Json(name = "percentage") val percentage: Float? = null,
    @Json(name = "percentage_str") val percentageStr: String = "",
    @Json(name = "overall_grade") val overallGrade: String = "",
    @Json(name = "result_status") val resultStatus: String = "",
    @Json(name = "published_date") val publishedDate: String,
    @Json(name = "rank_in_class") val rankInClass: Int? = null,
    @Json(name = "teacher_remarks") val teacherRemarks: String = "Official assessment record.",
    @Json(name = "father_name") val fatherName: String? = null,
    @Json(name = "dob") val dob: String? = null,
    @Json(name = "gender") val gender: String? = null,
    @Json(name = "school_name") val schoolName: String? = null,
    @Json(name = "available_exams") val availableExams: List<ExamItemInfo> = emptyList(),
    @Json(name = "is_evaluated") val isEvaluated: Boolean = true,
    @Json(name = "is_allowed") val isAllowed: Boolean = true,
    @Json(name = "response_code") val responseCode: Int = 4,
    @Json(name = "response_msg") val responseMsg: String? = null
)
