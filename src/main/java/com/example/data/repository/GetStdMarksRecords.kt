/*
 * Fetches one page of a section's marks for an exam and subject from the shared API endpoint and
 * rebuilds the reply as a StdMarksRecResponse. The exam setup, the students with their marks, a
 * labels map and a total count are each read from loosely typed maps with per-field fallbacks, and
 * students are ordered by roll. Labels and pagination are looked up under data first and then at
 * the top level of the body, so both reply layouts parse. Every failure lands in one catch that
 * returns a fixed fallback response.
 */
package com.example.data.repository

import com.example.data.remote.model.ExamSetupInfo
import com.example.data.remote.model.StdMarksRecResponse
import com.example.data.remote.model.StudentMarksRecord
import com.example.data.remote.model.StudentWithMarksItem
import kotlinx.coroutines.CancellationException

/**
 * Never throws for a failed request: a non-2xx reply, a malformed body or any exception but a
 * cancellation all return the fallback response built in the catch block.
 */
suspend fun SkulexRepository.getStdMarksRecords(
    schoolCode: String,
    teacherUid: String,
    className: String,
    year: String,
    sectionName: String,
    exam: String,
    sbid: String,
    page: Int,
    pageSize: Int
): StdMarksRecResponse {
    return try {
        // Trimming sits inside the try, unlike the attendance fetch, because the fallback response
        // does not use these values.
        val safeKey = schoolCode.trim()
        val safeUid = teacherUid.trim()
        // Removes "Class" anywhere in the name, ignoring case, so "Class 7" is sent as "7".
        val targetClass = className.replace("Class", "", ignoreCase = true).trim()
        
        // page and page_size are sent as numbers and shift as an empty string; the other fields
        // are strings.
        val req = mapOf(
            "key" to safeKey,
            "case" to "std_marks_rec_req",
            "uid" to safeUid,
            "year" to year,
            "class" to targetClass,
            "sec" to sectionName,
            "shift" to "",
            "exam" to exam,
            "sbid" to sbid,
            "page" to page,
            "page_size" to pageSize
        )
        val res = api.postSkuApi(req)
        // A non-2xx status throws, so it ends in the same fallback as a network error.
        if (res.isSuccessful) {
            // A successful response without a body still yields an (empty) result
            val body = res.body()
            // The status is passed on as text, so a boolean true in the body becomes the string
            // "true".
            val statusStr = body?.get("status")?.toString() ?: "false"
            val code = parseIntSafe(body?.get("code"), 0)
            val msg = body?.get("msg")?.toString() ?: ""
            val schoolName = body?.get("school_name")?.toString()
            
            // A data value that is not an object leaves dataMap null, which at once empties the
            // exam, the students and every data-level lookup.
            val dataMap = body?.get("data") as? Map<*, *>
            val examMap = dataMap?.get("exam") as? Map<*, *>
            
            // When the reply has no exam object, the result carries null here, not the fallback's
            // default marks.
            val examInfo = if (examMap != null) {
                // Missing exam fields fall back to the request's own exam, class, subject and
                // year, and mark fields fall back to "0", so an empty object gives tm "0".
                ExamSetupInfo(
                    exmid = examMap["exmid"]?.toString() ?: "",
                    exam = examMap["exam"]?.toString() ?: exam,
                    eclas = examMap["eclas"]?.toString() ?: targetClass,
                    esub = examMap["esub"]?.toString() ?: sbid,
                    esef = examMap["esef"]?.toString() ?: year,
                    wm = examMap["wm"]?.toString() ?: "0",
                    om = examMap["om"]?.toString() ?: "0",
                    xm = examMap["xm"]?.toString() ?: "0",
                    ym = examMap["ym"]?.toString() ?: "0",
                    zm = examMap["zm"]?.toString() ?: "0",
                    tm = examMap["tm"]?.toString() ?: "0",
                    pm = examMap["pm"]?.toString() ?: "0",
                    sbg = examMap["sbg"]?.toString() ?: "",
                    exmcd = examMap["exmcd"]?.toString() ?: ""
                )
            } else {
                null
            }
            
            // A students value that is not a list leaves the page empty, yet the call still
            // succeeds with the server's status.
            val rawStudents = dataMap?.get("students") as? List<*>
            val studentsList = mutableListOf<StudentWithMarksItem>()
            // Each student entry is cast to a map without a check, so one non-map entry makes the
            // whole call return the fallback.
            rawStudents?.forEach { rawStudentItem ->
                val sMap = rawStudentItem as Map<*, *>
                // A marks value that is not a map counts as absent rather than failing the call.
                val marksMap = sMap["marks"] as? Map<*, *>
                val marksObj = if (marksMap != null) {
                    val midStr = marksMap["mid"]?.toString()
                    val writtenStr = marksMap["written"]?.toString() ?: ""
                    val oralStr = marksMap["oral"]?.toString() ?: ""
                    // A student counts as absent when either the written mark or the grade is
                    // "AB".
                    val absentCheck = (writtenStr == "AB" || marksMap["grd"]?.toString() == "AB")
                    // The mid is kept only if some mark or absence is recorded and it is non-blank
                    // and not "0" or the text "null"; otherwise it is null.
                    val hasEntry = writtenStr.isNotBlank() || oralStr.isNotBlank() || absentCheck
                    
                    // Example: written "45" with mid "12" keeps mid "12"; empty written and oral
                    // with grade "B" give a null mid, even when mid is "12".
                    StudentMarksRecord(
                        mid = if (hasEntry && midStr != null && midStr != "0" && midStr.isNotBlank() && midStr != "null") midStr else null,
                        written = writtenStr,
                        oral = oralStr,
                        xmk = marksMap["xmk"]?.toString() ?: "",
                        ymk = marksMap["ymk"]?.toString() ?: "",
                        zmk = marksMap["zmk"]?.toString() ?: "",
                        total = marksMap["total"]?.toString() ?: "",
                        grd = marksMap["grd"]?.toString() ?: "",
                        isAbsent = absentCheck
                    )
                } else {
                    // A student without a marks map still appears, with a default marks record.
                    StudentMarksRecord()
                }
                
                // Missing year and class fall back to the request's year and its trimmed class,
                // while section, roll and shift fall back to empty text.
                studentsList.add(
                    StudentWithMarksItem(
                        sid = sMap["sid"]?.toString() ?: "",
                        name = sMap["name"]?.toString() ?: "Student",
                        bsid = sMap["bsid"]?.toString() ?: "",
                        image = sMap["image"]?.toString() ?: "",
                        year = sMap["year"]?.toString() ?: year,
                        className = sMap["class"]?.toString() ?: targetClass,
                        section = sMap["section"]?.toString() ?: "",
                        roll = sMap["roll"]?.toString() ?: "",
                        shift = sMap["shift"]?.toString() ?: "",
                        marks = marksObj
                    )
                )
            }
            
            if (studentsList.isNotEmpty()) {
                // Orders by numeric roll, and missing or non-numeric rolls go last. sortBy is
                // stable, so those keep the server's order. Rolls "10", "2", "A" become 2, 10, A.
                studentsList.sortBy { it.roll.toIntOrNull() ?: Int.MAX_VALUE }
            }
            
            // Labels under data win over top-level ones, but only when the data key is null.
            val marksLabelsRaw = dataMap?.get("marks_labels") ?: body?.get("marks_labels")
            // Rebuilt as a String-to-String map, so numbers in the labels become their text form.
            val marksLabelsMap = mutableMapOf<String, String>()
            
            // A labels value of any other type, such as a plain string, yields no labels.
            val labelMaps = when (marksLabelsRaw) {
                is Map<*, *> -> listOf(marksLabelsRaw)
                is List<*> -> marksLabelsRaw.filterIsInstance<Map<*, *>>()
                else -> emptyList()
            }
            
            // When labels come as a list of maps, a later map overwrites the same key from an
            // earlier one.
            labelMaps.forEach { lMap ->
                lMap.forEach { (k, v) ->
                    if (k != null && v != null) {
                        marksLabelsMap[k.toString()] = v.toString()
                    }
                }
            }
            
            // Like the labels, pagination comes from data when that key holds a non-null value,
            // and otherwise from the top level of the body.
            val paginationData = dataMap?.get("pagination") ?: body?.get("pagination")
            // The pagination total may come as a map, as the first map in a list, or as a bare
            // number.
            val paginationTotal = when (paginationData) {
                is Map<*, *> -> parseIntSafe(paginationData["total"], 0)
                is List<*> -> {
                    // Only the first list element is read; any later elements are ignored.
                    val firstItem = paginationData.firstOrNull() as? Map<*, *>
                    parseIntSafe(firstItem?.get("total"), 0)
                }
                else -> parseIntSafe(paginationData, 0)
            }
            
            // Precedence is a positive pagination total, then data.total, then the count of
            // students on this page.
            var derivedTotal = if (paginationTotal > 0) paginationTotal else parseIntSafe(dataMap?.get("total"), 0)
            // Example: with no positive total from pagination or data and 12 students on the page,
            // the total becomes 12, even though that counts only this page.
            if (derivedTotal <= 0) {
                derivedTotal = studentsList.size
            }
            
            // marksLabels is the rebuilt map, so an empty one means no usable labels arrived.
            StdMarksRecResponse(
                status = statusStr,
                code = code,
                msg = msg,
                schoolName = schoolName,
                exam = examInfo,
                students = studentsList,
                totalStudents = derivedTotal,
                marksLabels = marksLabelsMap
            )
        } else {
            // The exception carries no message; the catch below does not use it and returns the
            // same fallback.
            throw IllegalStateException()
        }
    } catch (e: Exception) {
        // A cancelled caller stays cancelled.
        if (e is CancellationException) throw e
        // The fallback still carries exam marks of 30 and 10 with a total of 40, and code 5.
        StdMarksRecResponse(
            status = "false",
            code = 5,
            msg = "Could not fetch marks records from server",
            exam = ExamSetupInfo(wm = "30", om = "10", tm = "40"),
            students = emptyList(),
            totalStudents = 0,
            marksLabels = emptyMap()
        )
    }
}
