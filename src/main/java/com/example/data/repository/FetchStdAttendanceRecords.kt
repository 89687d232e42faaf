/*
 * Requests a section's attendance records for one date from the shared API endpoint and rebuilds
 * the loosely typed JSON map as a StdAttendanceRecResponse. The request is a flat map whose case
 * field selects the operation. Reply fields are read by key with string fallbacks, and students
 * are rebuilt one by one and then ordered by roll. Only cancellation reaches the caller as an
 * exception; every other failure becomes a response with status "false".
 */
package com.example.data.repository

import com.example.data.remote.model.StdAttendanceRecResponse
import com.example.data.remote.model.StudentAttendanceRecordItem
import kotlinx.coroutines.CancellationException

suspend fun SkulexRepository.fetchStdAttendanceRecords(
    schoolCode: String,
    teacherUid: String,
    className: String,
    year: String,
    sectionName: String,
    date: String
): StdAttendanceRecResponse {
    // Trimming happens before the try, so the fallback responses can also use safeUid.
    val safeKey = schoolCode.trim()
    // Also the uid fallback when the reply omits one.
    val safeUid = teacherUid.trim()
    // Drops every "Class" in any case, e.g. "class VII" becomes "VII"; student entries without
    // "clas" inherit this value.
    val targetClass = className.replace("Class", "", ignoreCase = true).trim()
    
    return try {
        val req = mapOf(
            "key" to safeKey,
            "case" to "std_atd_rec_req",
            "uid" to safeUid,
            "year" to year,
            "class" to targetClass,
            "sec" to sectionName,
            "date" to date
        )
        
        // The marks functions call this same endpoint too; only the case value tells the requests
        // apart.
        val res = api.postSkuApi(req)
        if (res.isSuccessful) {
            val body = res.body()
            // Status stays a string; a missing body reads as "false".
            val statusStr = body?.get("status")?.toString() ?: "false"
            val code = parseIntSafe(body?.get("code"), 0)
            val msg = body?.get("msg")?.toString() ?: ""
            val schoolName = body?.get("school_name")?.toString()
            // A data value that is not an object counts as missing, which leaves uid at its
            // fallback and the student list empty.
            val dataMap = body?.get("data") as? Map<*, *>
            // Falls back to the uid that was sent.
            val uid = dataMap?.get("uid")?.toString() ?: safeUid
            val userId = dataMap?.get("user_id")?.toString()
            // A missing or non-list "students" leaves the list empty rather than failing.
            val rawStudents = dataMap?.get("students") as? List<*>

            val studentsList = mutableListOf<StudentAttendanceRecordItem>()
            rawStudents?.forEach { item ->
                val map = item as Map<*, *>
                // Every missing field gets a default, such as the name "Student" and blank sid,
                // roll and atd, so even a sparse entry produces a row.
                studentsList.add(
                    StudentAttendanceRecordItem(
                        sid = map["sid"]?.toString() ?: "",
                        stdId = map["std_id"]?.toString() ?: "",
                        name = map["name"]?.toString() ?: "Student",
                        clas = map["clas"]?.toString() ?: targetClass,
                        section = map["section"]?.toString() ?: sectionName,
                        roll = map["roll"]?.toString() ?: "",
                        atd = map["atd"]?.toString() ?: ""
                    )
                )
            }

            if (studentsList.isNotEmpty()) {
                // Rolls that are empty or non-numeric rank as 9999, after numbered ones; sortBy is
                // stable, so those keep server order. Example: "", "2", "1" becomes "1", "2", "".
                studentsList.sortBy { it.roll.toIntOrNull() ?: 9999 }
            }

            // schoolName and userId stay null when absent, unlike the other fields, which fall
            // back to text.
            StdAttendanceRecResponse(
                status = statusStr,
                code = code,
                msg = msg,
                schoolName = schoolName,
                teacherUid = uid,
                userId = userId,
                students = studentsList
            )
        } else {
            // An unsuccessful HTTP reply is a failure with no students
            StdAttendanceRecResponse(
                status = "false",
                code = 0,
                msg = "Attendance records failed",
                teacherUid = safeUid
            )
        }
    } catch (e: Exception) {
        // Any exception from the call or parsing is a failure too; a cancelled caller stays cancelled
        if (e is CancellationException) throw e
        // Uses the exception's message when it has one, so callers may see raw network or cast
        // error text.
        StdAttendanceRecResponse(
            status = "false",
            code = 0,
            msg = e.message ?: "Attendance records failed",
            teacherUid = safeUid
        )
    }
}
