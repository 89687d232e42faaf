/*
 * Sends one student's attendance mark to the school API and turns the reply into a Result. It
 * trims the school code and teacher uid, strips the word "Class" from the class name, and posts
 * them with case "std_atd_action". It then reads status, code and msg from the body. Any exception
 * thrown while posting or reading becomes a failure instead of propagating.
 */
package com.example.data.repository

suspend fun SkulexRepository.submitStudentAttendanceAction(
    schoolCode: String,
    teacherUid: String,
    className: String,
    year: String,
    sectionName: String,
    date: String,
    sid: String,
    atd: String
): Result<String> {
    val safeKey = schoolCode.trim()
    val safeUid = teacherUid.trim()
    // The removal ignores case, so "Class 5" and "class 5" both become "5".
    val cleanClass = className.replace("Class", "", ignoreCase = true).trim()

    return try {
        val postBody = mapOf(
            "key" to safeKey,
            "case" to "std_atd_action",
            "uid" to safeUid,
            "year" to year,
            "class" to cleanClass,
            "sec" to sectionName,
            "date" to date,
            "sid" to sid,
            "atd" to atd
        )
        val response = api.postSkuApi(postBody)
        if (response.isSuccessful) {
            val body = response.body()
            val status = body?.get("status")?.toString()
            val code = parseIntSafe(body?.get("code"), 0)
            val msg = body?.get("msg")?.toString()
            // Only status "true" with code 17 or 4 counts as a completed action
            if (!status.equals("true", ignoreCase = true) || (code != 17 && code != 4)) {
                // When msg is missing or blank, the error text falls back to one that names the
                // parsed code.
                Result.failure(Exception(msg.orEmpty().ifBlank { "Failed with code $code" }))
            } else {
                Result.success(msg ?: "Attendance is done")
            }
        } else {
            Result.failure(Exception("Attendance failed"))
        }
    } catch (e: Exception) {
        Result.failure(e)
    }
}
