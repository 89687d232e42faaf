/*
 * Submits one student's result for one exam and subject, sending exactly one of an absent flag, a
 * grade or component marks, and reports the outcome as a Result. The class name is normalised and
 * an "All" section is sent as empty before the request is built. A reply counts as success only
 * when its status is "true" and its code is 20 or 4.
 */
package com.example.data.repository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun SkulexRepository.saveStudentMarks(
    schoolCode: String,
    teacherUid: String,
    className: String,
    year: String,
    sectionName: String,
    exam: String,
    sbid: String,
    sid: String,
    isAbsent: Boolean,
    grd: String,
    written: String,
    oral: String,
    xmk: String,
    ymk: String,
    zmk: String
): Result<String> {
    return withContext(Dispatchers.IO) {
        // A blank school code falls back to a placeholder key; a blank teacher uid is sent blank.
        val safeSchoolKey = schoolCode.trim().ifBlank { "SCHOOL_KEY_PLACEHOLDER" }
        val safeTeacher = teacherUid.trim()
        // Example: "Class VI" and "class vi" both become "VI"; every occurrence of the word is
        // removed, not only a leading one.
        val cleanClass = className.replace("Class", "", ignoreCase = true).trim()

        try {
            val reqBody = mutableMapOf<String, Any>(
                "key" to safeSchoolKey,
                "case" to "std_marks_action",
                "uid" to safeTeacher,
                "year" to year,
                "class" to cleanClass,
                "sec" to if (sectionName.equals("All", ignoreCase = true)) "" else sectionName,
                "shift" to "",
                "exam" to exam,
                "sbid" to sbid,
                "sid" to sid
            )

            // Absent takes priority over a grade, and a grade over marks, so any marks passed
            // alongside either of them are dropped from the request.
            if (isAbsent) {
                reqBody["absent"] = true
            } else if (grd.isNotBlank()) {
                reqBody["grd"] = grd
            } else {
                reqBody["written"] = written
                reqBody["oral"] = oral
                // Written and oral are always sent in marks mode, even when empty, but the
                // optional components are left out when blank.
                if (xmk.isNotBlank()) reqBody["xmk"] = xmk
                if (ymk.isNotBlank()) reqBody["ymk"] = ymk
                if (zmk.isNotBlank()) reqBody["zmk"] = zmk
            }

            val res = api.postSkuApi(reqBody)

            if (res.isSuccessful) {
                val bodyData = res.body()
                val isSuccess = bodyData?.get("status")?.toString() == "true"
                val codeValue = parseIntSafe(bodyData?.get("code"), 0)
                val message = bodyData?.get("msg")?.toString()

                // Success requires status "true" and code 20 or 4
                if (isSuccess && (codeValue == 20 || codeValue == 4)) {
                    Result.success(message ?: "Marks saved")
                } else {
                    // A blank or missing message is replaced by one naming the code, so code 5
                    // gives "Save marks failed with code 5".
                    Result.failure(Exception(message.orEmpty().ifBlank { "Save marks failed with code $codeValue" }))
                }
            } else {
                // Non-successful HTTP responses are reported as failure
                Result.failure(Exception("Save marks failed"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
