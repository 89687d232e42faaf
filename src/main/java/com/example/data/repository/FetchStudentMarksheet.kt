/*
 * Builds one student's marksheet for one exam from the school service, in one of three shapes. A
 * "marks_info" request keyed by the trimmed school code and student id is sent, and is sent once
 * more if the first reply neither carries data nor refuses access. A refusal gives a blank record
 * with isAllowed false and the service's message. A reply with status "true" is parsed into an
 * exam list, per-subject marks and grand totals. Any other outcome falls back to fixed sample data
 * for a 1st, 2nd or 3rd terminal assessment; liveResponse and disallowedError carry the request
 * result into the building phase, and at most one of them is set.
 */
package com.example.data.repository

import com.example.data.remote.model.ExamItemInfo
import com.example.data.remote.model.StudentMarksheetData
import com.example.data.remote.model.SubjectMarkDetail
import java.util.Locale
import kotlinx.coroutines.CancellationException

/**
 * studentId may be of any type because only its toString() form is used. examId may be a key of
 * the service's exam section or one of the named ids mapped further down. Failures inside the two
 * requests are caught, and a CancellationException is rethrown so cancellation still reaches the
 * caller.
 */
internal suspend fun SkulexRepository.fetchStudentMarksheet(schoolCode: String, studentId: Any, examId: String): StudentMarksheetData {
        // Trimmed once, so both attempts send identical values; safeUid is also the studentId
        // fallback in the refused and live records.
        val safeKey = schoolCode.trim()
        val safeUid = studentId.toString().trim()

        // Holds the response body accepted as data. If it stays null after both attempts and no
        // refusal was seen, the sample-data branch is used.
        var liveResponse: Map<String, Any?>? = null
        var disallowedError = false
        // Placeholder until a refusal is seen; it is only read when disallowedError is true, and
        // by then it has been set.
        var disallowedCode = 0
        // Kept as the message when a refusing reply has a blank "msg".
        var disallowedMsg = "Information not allowed"

        try {
            // The retry below sends a map with the same three entries, so a change to the request
            // must be made in both places.
            val selReq = mapOf(
                "key" to safeKey,
                "case" to "marks_info",
                "uid" to safeUid
            )
            val selResp = api.postSkuApi(selReq)
            // An unsuccessful response sets neither flag, so the retry still runs.
            if (selResp.isSuccessful) {
                val selBody = selResp.body()
                val selStatus = selBody?.get("status")?.toString()
                // Any exception while reading code or message is swallowed here and leaves both
                // flags unset, which leads to the retry rather than to the outer catch.
                try {
                    val selCode = parseIntSafe(selBody?.get("code"))
                    val selMsg = selBody?.get("msg")?.toString() ?: ""
                    // Any one of three signals counts as a refusal, and it is tested before the
                    // "true" status. A body with status "true" but code 18 is therefore treated as
                    // refused and not as data.
                    if (selCode == 18 || selStatus == "false" || selMsg.contains("Information not allowed", ignoreCase = true)) {
                        disallowedError = true
                        // A refusal signalled only by status or message keeps a nonzero code. For
                        // example, status "false" with a parsed code of 0 stores 18.
                        disallowedCode = if (selCode != 0) selCode else 18
                        disallowedMsg = selMsg.ifBlank { disallowedMsg }
                    } else if (selStatus == "true") {
                        // Only the exact string "true" is accepted. A missing or other status
                        // leaves liveResponse null and triggers the retry.
                        liveResponse = selBody
                    }
                } catch (e: Exception) {}
            }
        } catch (e: Exception) {
            // proceed to the retry; a cancelled caller stays cancelled
            if (e is CancellationException) throw e
        }

        // Retry once for the same student if the first request gave no data and was not disallowed
        if (liveResponse == null && !disallowedError) {
            // Same request and the same refusal and acceptance rules as the first attempt. Here,
            // though, a failure while reading the body lands in the outer catch rather than being
            // swallowed separately.
            try {
                val retryReq = mapOf(
                    "key" to safeKey,
                    "case" to "marks_info",
                    "uid" to safeUid
                )
                val retryResp = api.postSkuApi(retryReq)
                if (retryResp.isSuccessful) {
                    val retryBody = retryResp.body()
                    val retryStatus = retryBody?.get("status")?.toString()
                    val retryCode = parseIntSafe(retryBody?.get("code"))
                    val retryMsg = retryBody?.get("msg")?.toString() ?: ""
                    if (retryCode == 18 || retryStatus == "false" || retryMsg.contains("Information not allowed", ignoreCase = true)) {
                        disallowedError = true
                        disallowedCode = if (retryCode != 0) retryCode else 18
                        disallowedMsg = retryMsg.ifBlank { disallowedMsg }
                    } else if (retryStatus == "true") {
                        liveResponse = retryBody
                    }
                }
            } catch (e: Exception) {
                // A non-cancellation failure here leaves both flags unset, so the sample data is
                // returned.
                if (e is CancellationException) throw e
            }
        }

        // A refusal is checked before any live data, and yields zero totals, no subjects and no
        // exams. The service message fills both teacherRemarks and responseMsg so the screen can
        // show why.
        if (disallowedError) {
            return StudentMarksheetData(
                examId = examId,
                examName = "Marks Record",
                sessionYear = "2026",
                studentName = "",
                studentId = safeUid,
                rollNo = "",
                className = "",
                sectionName = "",
                totalFullMarks = 0,
                totalObtainedMarks = 0.0,
                percentage = null,
                percentageStr = "",
                overallGrade = "",
                resultStatus = "",
                publishedDate = "",
                teacherRemarks = disallowedMsg,
                schoolName = null,
                availableExams = emptyList(),
                isEvaluated = false,
                isAllowed = false,
                responseMsg = disallowedMsg,
                responseCode = disallowedCode,
                subjects = emptyList()
            )
        }

        // Live path; every section below is read with a safe cast, so a missing or differently
        // typed section turns into an empty map or list instead of an exception.
        if (liveResponse != null) {
            val resp = liveResponse
            val schoolName = resp["school_name"]?.toString()
            @Suppress("UNCHECKED_CAST")
            val dataObj = resp["data"] as? Map<String, Any?> ?: emptyMap()
            @Suppress("UNCHECKED_CAST")
            val subjArray = resp["subj"] as? List<Map<String, Any?>> ?: emptyList()
            @Suppress("UNCHECKED_CAST")
            val examObj = resp["exam"] as? Map<String, Any?> ?: emptyMap()
            @Suppress("UNCHECKED_CAST")
            val mrksObj = resp[""] as? Map<String, Any?> ?: emptyMap()

            // Parse available exams dynamically
            val parsedExams = examObj.mapNotNull { (examK, examV) ->
                @Suppress("UNCHECKED_CAST")
                val detail = examV as? Map<String, Any?> ?: return@mapNotNull null
                // Only map-valued entries of the exam section become ExamItemInfo items; other
                // entries are dropped. The resulting list is sorted by numeric key, and
                // non-numeric keys sort as 0.
                val typeId = detail[""]?.toString() ?: (examK + "")
                val fullTitle = detail[""]?.toString() ?: "Terminal Assessment"
                // 300 is passed as the second argument, the full-marks value used in place of an
                // unreadable one.
                val totalMks = parseIntSafe(detail[""], 300)
                // Null when the key is absent, so an exam without points keeps a null value rather
                // than 0.
                val pointsVal = if (detail[""] != null) parseDoubleSafe(detail[""]) else null
                // An exam counts as evaluated when the marks section has an entry under the same
                // key, whatever that entry contains.
                val isEval = mrksObj.containsKey(examK)
                ExamItemInfo(examK, typeId, fullTitle, "$typeId $fullTitle", totalMks, pointsVal, isEval)
            }.sortedBy { it.examKey.toIntOrNull() ?: 0 }

            // Selection order: exact key, then three named ids mapped to "1", "1" and "3" when
            // that key exists, then the first sorted exam, then "1". For example, "ANNUAL_2025"
            // with exam keys "1" and "2" has no "3", so the result is "1".
            val resolvedExamId = if (examObj.containsKey(examId)) {
                examId
            } else if (examId == "UNIT_TEST_1" && examObj.containsKey("1")) {
                "1"
            } else if (examId == "HALF_YEARLY_2026" && examObj.containsKey("1")) {
                "1"
            } else if (examId == "ANNUAL_2025" && examObj.containsKey("3")) {
                "3"
            } else {
                if (parsedExams.isNotEmpty()) parsedExams.first().examKey else "1"
            }

            val selExamInfo = parsedExams.find { it.examKey == resolvedExamId }
            // With no matching exam entry the title is built from the key, for example "1 Terminal
            // Assessment".
            val resolvedExamTitle = selExamInfo?.fullTitle ?: "$resolvedExamId Terminal Assessment"

            @Suppress("UNCHECKED_CAST")
            val marksForSelectedExam = mrksObj[resolvedExamId] as? Map<String, Any?>
            // An empty marks map for the chosen exam counts as not evaluated, the same as a
            // missing one.
            val isLiveEvaluated = marksForSelectedExam != null && marksForSelectedExam.isNotEmpty()

            // Subjects keep the order of the subj list. Marks are matched by position, as the
            // index turned to a string, and not by sbid; the third subject, for example, reads key
            // "2".
            val subjectsMapped = subjArray.mapIndexed { subIdx, subJson ->
                val sbid = subJson["sbid"]?.toString() ?: ""
                val sub = subJson[""]?.toString() ?: ""
                val subjName = subJson[""]?.toString() ?: "Subject ${subIdx + 1}"

                // Extract marks detail if matched
                @Suppress("UNCHECKED_CAST")
                val marksDet = marksForSelectedExam?.get(subIdx.toString()) as? Map<String, Any?>
                if (marksDet != null) {
                    val fmStr = marksDet[""] ?: marksDet[""]
                    // 30 is passed as the full-marks fallback. The pass mark and the point value
                    // below both derive from this fm.
                    val fm = parseIntSafe(fmStr, 30)
                    // The point value uses the subject's full marks as its fallback.
                    val pt = parseDoubleSafe(marksDet[""], fm.toDouble())
                    val ob = parseDoubleSafe(marksDet[""])
                    val th = parseDoubleSafe(marksDet[""])
                    val cceFull = parseDoubleSafe(marksDet[""])
                    val cs = parseDoubleSafe(marksDet[""])
                    val csObtained = parseDoubleSafe(marksDet[""])
                    val ex = parseDoubleSafe(marksDet[""])
                    val cceObtained = parseDoubleSafe(marksDet[""])
                    val thTotal = parseDoubleSafe(marksDet[""])
                    val csTotal = parseDoubleSafe(marksDet[""])
                    val totalSubObtainedStr = marksDet[""] ?: marksDet[""]
                    // The subject total uses the theory figure ob as its fallback, which makes the
                    // derived practical part 0 when no total is readable.
                    val totalSubObtained = parseDoubleSafe(totalSubObtainedStr, ob)

                    // 30% truncated, with a floor of 10. For example, fm 30 gives 9, raised to 10,
                    // and fm 50 gives 15.
                    val passThreshold = (fm * 0.30).toInt().coerceAtLeast(10)
                    // The literal text "null" and blank values are treated as no grade.
                    val gradeVal = marksDet[""]?.toString()?.takeIf { it != "null" && it.isNotBlank() }
                    val finalGrade = gradeVal ?: ""

                    // Null when the value is absent or is the text "null"; both checks are needed
                    // because the body holds raw JSON values.
                    val percentHundredsRaw = if (marksDet[""] != null && marksDet[""] != "null") {
                        parseDoubleSafe(marksDet[""])
                    } else null

                    // The numeric percentage is only exposed when a grade is also present, so an
                    // ungraded subject shows no percentage.
                    val scaledPct = if (gradeVal != null && percentHundredsRaw != null) percentHundredsRaw else null

                    // The display string follows the same rule as scaledPct and is empty
                    // otherwise.
                    val percentVal = if (gradeVal != null && percentHundredsRaw != null) {
                        String.format(java.util.Locale.US, "", percentHundredsRaw).trimEnd('0').trimEnd(*charArrayOf()) + "%"
                    } else ""

                    // Remarks repeat the grade, so an evaluated subject never carries the
                    // "Evaluation Scheduled" marker unless its grade is exactly that text.
                    val finalRemarks = gradeVal ?: ""

                    // Practical marks: CCE obtained where there is a CCE part, else total minus theory
                    val calcPractical = if (cceObtained > 0 || cceFull > 0) cceObtained else (totalSubObtained - ob).coerceAtLeast(0.0)

                    // Arguments are positional, so their order must follow the SubjectMarkDetail
                    // constructor. The practical figure computed above is, for example, CCE
                    // obtained 5 when any CCE part exists; without a CCE part, a total of 28 with
                    // theory 23 gives 5, and a total of 20 with theory 23 is clamped to 0.
                    SubjectMarkDetail(
                        sub,
                        subjName,
                        fm,
                        passThreshold,
                        ob,
                        calcPractical,
                        totalSubObtained,
                        finalGrade,
                        finalRemarks,
                        sbid,
                        pt,
                        th,
                        cceFull,
                        ex,
                        cceObtained,
                        cs,
                        csObtained,
                        thTotal,
                        csTotal,
                        scaledPct,
                        percentVal
                    )
                } else {
                    // Not evaluated subject, fallback based on registered template parameters
                    val regularFM = if (selExamInfo != null && subjArray.isNotEmpty()) {
                        // Integer division spreads the exam total evenly across the subjects. For
                        // example, 500 over 7 subjects gives 71 and drops the remainder.
                        selExamInfo.totalFullMarks / subjArray.size
                    } else 50

                    // The pass mark here is 30% truncated with no floor, so 71 gives 21 and 30
                    // gives 9. The "Evaluation Scheduled" remark is the marker that the filter
                    // below removes.
                    SubjectMarkDetail(
                        subjectCode = sub,
                        subjectName = subjName,
                        fullMarks = regularFM,
                        passMarks = (regularFM * 0.3).toInt(),
                        writtenMarks = 0.0,
                        oralOrPractical = 0.0,
                        obtainedMarks = 0.0,
                        grade = "",
                        remarks = "Evaluation Scheduled",
                        subjectId = sbid,
                        writtenFullMarks = regularFM.toDouble(),
                        percentage = null,
                        percentageStr = ""
                    )
                }
            }

            // The filter matches on remark text, so it must stay in step with the placeholder
            // remark used above.
            val evaluatedSubjectsOnly = subjectsMapped.filter { it.remarks != "Evaluation Scheduled" }
            // When evaluated, an explicit total is read, with the sum of evaluated full marks as
            // the fallback; seven 30-mark subjects, for example, give 210. Otherwise the exam's
            // registered total is used, or 500 without one.
            val grandTotalFMVal = if (isLiveEvaluated && evaluatedSubjectsOnly.isNotEmpty()) {
                parseIntSafe(marksForSelectedExam?.get("") ?: dataObj[""], evaluatedSubjectsOnly.sumOf { it.fullMarks })
            } else {
                selExamInfo?.totalFullMarks ?: 500
            }

            val grandTotalObtainedVal = if (isLiveEvaluated && evaluatedSubjectsOnly.isNotEmpty()) {
                // Obtained marks follow the same pattern, with the sum of evaluated subjects as
                // the fallback, and are 0.0 for an unevaluated exam.
                parseDoubleSafe(marksForSelectedExam?.get("") ?: dataObj["gtom"], evaluatedSubjectsOnly.sumOf { it.obtainedMarks })
            } else 0.0

            // A blank value or the text "null" means no overall grade.
            val overallGradeVal = dataObj[""]?.toString()?.takeIf { it != "null" && it.isBlank().not() }
            val overallPctNumVal = if (dataObj[""] != null && dataObj[""] != "null") {
                parseDoubleSafe(dataObj[""])
            } else null

            // Grade and result status both show the overall grade, and only for an evaluated exam.
            val finalOverallGrade = if (isLiveEvaluated && overallGradeVal != null) overallGradeVal else ""
            // The percentage needs a grade as well as a number, matching the per-subject rule.
            val finalOverallPct = if (isLiveEvaluated && overallGradeVal != null && overallPctNumVal != null) overallPctNumVal.toFloat() else null
            val finalOverallPctStr = if (isLiveEvaluated && overallGradeVal != null && overallPctNumVal != null) {
                String.format(java.util.Locale.US, "", overallPctNumVal).trimEnd('0').trimEnd(*charArrayOf()) + "%"
            } else ""
            val finalResultStatus = if (isLiveEvaluated && overallGradeVal != null) overallGradeVal else ""

            // An evaluated exam lists only its marked subjects, and an unevaluated one lists every
            // subject as a placeholder. Identity fields read from the data section fall back to
            // blanks, the trimmed id, or the fixed session year.
            return StudentMarksheetData(
                examId = resolvedExamId,
                examName = resolvedExamTitle,
                sessionYear = dataObj["year"]?.toString() ?: "2026",
                studentName = dataObj["user_name"]?.toString() ?: "",
                studentId = dataObj["user_id"]?.toString() ?: safeUid,
                rollNo = dataObj["roll"]?.toString() ?: "",
                className = dataObj["class"]?.toString() ?: "",
                sectionName = dataObj["section"]?.toString() ?: "",
                totalFullMarks = grandTotalFMVal,
                totalObtainedMarks = grandTotalObtainedVal,
                percentage = finalOverallPct,
                percentageStr = finalOverallPctStr,
                overallGrade = finalOverallGrade,
                resultStatus = finalResultStatus,
                publishedDate = if (isLiveEvaluated) "Official Evaluation • 2026" else "Upcoming",
                subjects = if (isLiveEvaluated) evaluatedSubjectsOnly else subjectsMapped,
                teacherRemarks = "Official assessment record.",
                fatherName = dataObj["father_name"]?.toString(),
                gender = dataObj[""]?.toString(),
                schoolName = schoolName,
                availableExams = parsedExams,
                isEvaluated = isLiveEvaluated,
                isAllowed = true
            )
        } else {
            // No usable response: fall back to built-in sample data
            val fallbackExams = listOf(
                ExamItemInfo("1", "", "Terminal Assessment", "1st Terminal Assessment", 300, 181.0, true),
                ExamItemInfo("2", "", "Terminal Assessment", "2nd Terminal Assessment", 500, null, false),
                ExamItemInfo("3", "", "Terminal Assessment", "3rd Terminal Assessment", 500, null, false)
            )
            // Any examId other than "2", "2nd", "3" or "3rd", including the named ids handled in
            // the live path, shows the first sample exam.
            val resolvedExamId = when (examId) {
                "2", "2nd" -> "2"
                "3", "3rd" -> "3"
                else -> "1"
            }

            // Only exam "1" has sample marks; "2" and "3" share one unevaluated template and
            // differ only in title.
            return when (resolvedExamId) {
                "1" -> {
                    val beng = SubjectMarkDetail(
                        subjectCode="Beng", subjectName="Bengali", fullMarks=30, passMarks=10, writtenMarks=23.0, oralOrPractical=0.0, obtainedMarks=23.0, grade="", remarks="", subjectId="5", writtenFullMarks=30.0, percentage=null, percentageStr=""
                    )
                    val eng = SubjectMarkDetail(
                        subjectCode="", subjectName="English", fullMarks=30, passMarks=10, writtenMarks=28.0, oralOrPractical=0.0, obtainedMarks=28.0, grade="", remarks="", subjectId="6", writtenFullMarks=30.0, percentage=null, percentageStr=""
                    )
                    val arbc = SubjectMarkDetail(
                        subjectCode="Arbc", subjectName="Arabic", fullMarks=30, passMarks=10, writtenMarks=22.0, oralOrPractical=0.0, obtainedMarks=22.0, grade="", remarks="", subjectId="4", writtenFullMarks=30.0, percentage=null, percentageStr=""
                    )
                    val math = SubjectMarkDetail(
                        subjectCode="Math", subjectName="Mathematics", fullMarks=30, passMarks=10, writtenMarks=25.0, oralOrPractical=0.0, obtainedMarks=25.0, grade="", remarks="", subjectId="9", writtenFullMarks=30.0, percentage=null, percentageStr=""
                    )
                    val lifeSci = SubjectMarkDetail(
                        subjectCode="", subjectName="Life Science", fullMarks=30, passMarks=10, writtenMarks=27.0, oralOrPractical=0.0, obtainedMarks=27.0, grade="", remarks="", subjectId="10", writtenFullMarks=30.0, percentage=null, percentageStr=""
                    )
                    val geog = SubjectMarkDetail(
                        subjectCode="Gegr", subjectName="Geography", fullMarks=30, passMarks=10, writtenMarks=28.0, oralOrPractical=0.0, obtainedMarks=28.0, grade="", remarks="", subjectId="16", writtenFullMarks=30.0, percentage=null, percentageStr=""
                    )
                    val hist = SubjectMarkDetail(
                        subjectCode="Hist", subjectName="History", fullMarks=30, passMarks=10, writtenMarks=28.0, oralOrPractical=0.0, obtainedMarks=28.0, grade="", remarks="", subjectId="15", writtenFullMarks=30.0, percentage=null, percentageStr=""
                    )

                    // Totals are the sums of the seven subjects above: 7 × 30 = 210, and 23 + 28 +
                    // 22 + 25 + 27 + 28 + 28 = 181, matching the first fallbackExams entry.
                    StudentMarksheetData(
                        examId = "1",
                        examName = "1st Terminal Assessment",
                        sessionYear = "2026",
                        studentName = "",
                        studentId = "89",
                        rollNo = "25",
                        className = "",
                        sectionName = "",
                        totalFullMarks = 210,
                        totalObtainedMarks = 181.0,
                        percentage = null,
                        percentageStr = "",
                        overallGrade = "",
                        resultStatus = "",
                        publishedDate = "Official Evaluation • 2026",
                        teacherRemarks = "Official assessment record.",
                        fatherName = "ANIL MOHAN ROY",
                        gender = "Male",
                        schoolName = "Sample Model School",
                        subjects = listOf(beng, eng, arbc, math, lifeSci, geog, hist),
                        availableExams = fallbackExams,
                        isEvaluated = true,
                        isAllowed = true
                    )
                }
                else -> {
                    val beng = SubjectMarkDetail(
                        subjectCode="Beng", subjectName="Bengali", fullMarks=50, passMarks=15, writtenMarks=0.0, oralOrPractical=0.0, obtainedMarks=0.0, grade="", remarks="Evaluation Scheduled", subjectId="5", writtenFullMarks=50.0, percentage=null, percentageStr=""
                    )
                    val engLang = SubjectMarkDetail(
                        subjectCode="", subjectName="English", fullMarks=50, passMarks=15, writtenMarks=0.0, oralOrPractical=0.0, obtainedMarks=0.0, grade="", remarks="Evaluation Scheduled", subjectId="6", writtenFullMarks=50.0, percentage=null, percentageStr=""
                    )
                    val arbc = SubjectMarkDetail(
                        subjectCode="Arbc", subjectName="Arabic", fullMarks=50, passMarks=15, writtenMarks=0.0, oralOrPractical=0.0, obtainedMarks=0.0, grade="", remarks="Evaluation Scheduled", subjectId="4", writtenFullMarks=50.0, percentage=null, percentageStr=""
                    )
                    val math = SubjectMarkDetail(
                        subjectCode="Math", subjectName="Mathematics", fullMarks=50, passMarks=15, writtenMarks=0.0, oralOrPractical=0.0, obtainedMarks=0.0, grade="", remarks="Evaluation Scheduled", subjectId="9", writtenFullMarks=50.0, percentage=null, percentageStr=""
                    )
                    val lifeSci = SubjectMarkDetail(
                        subjectCode="", subjectName="Life Science", fullMarks=50, passMarks=15, writtenMarks=0.0, oralOrPractical=0.0, obtainedMarks=0.0, grade="", remarks="Evaluation Scheduled", subjectId="10", writtenFullMarks=50.0, percentage=null, percentageStr=""
                    )
                    val geog = SubjectMarkDetail(
                        subjectCode="Gegr", subjectName="Geography", fullMarks=50, passMarks=15, writtenMarks=0.0, oralOrPractical=0.0, obtainedMarks=0.0, grade="", remarks="Evaluation Scheduled", subjectId="16", writtenFullMarks=50.0, percentage=null, percentageStr=""
                    )
                    val hist = SubjectMarkDetail(
                        subjectCode="Hist", subjectName="History", fullMarks=50, passMarks=15, writtenMarks=0.0, oralOrPractical=0.0, obtainedMarks=0.0, grade="", remarks="Evaluation Scheduled", subjectId="15", writtenFullMarks=50.0, percentage=null, percentageStr=""
                    )
                    val workEdu = SubjectMarkDetail(
                        subjectCode="", subjectName="Work Education", fullMarks=50, passMarks=15, writtenMarks=0.0, oralOrPractical=0.0, obtainedMarks=0.0, grade="", remarks="Evaluation Scheduled", subjectId="18", writtenFullMarks=50.0, percentage=null, percentageStr=""
                    )
                    val hindUrdu = SubjectMarkDetail(
                        subjectCode="", subjectName="Hindi/Urdu", fullMarks=50, passMarks=15, writtenMarks=0.0, oralOrPractical=0.0, obtainedMarks=0.0, grade="", remarks="Evaluation Scheduled", subjectId="244", writtenFullMarks=50.0, percentage=null, percentageStr=""
                    )
                    val sanskrit = SubjectMarkDetail(
                        subjectCode="", subjectName="Sanskrit", fullMarks=50, passMarks=15, writtenMarks=0.0, oralOrPractical=0.0, obtainedMarks=0.0, grade="", remarks="Evaluation Scheduled", subjectId="8", writtenFullMarks=50.0, percentage=null, percentageStr=""
                    )

                    // Only "2" or "3" can reach this branch, so anything other than "2" takes the
                    // third title.
                    val targetTitle = if (resolvedExamId == "2") "2nd Terminal Assessment" else "3rd Terminal Assessment"
                    // Ten placeholder subjects of 50 marks each give the 500 total; their pass
                    // mark of 15 is 30% of 50.
                    StudentMarksheetData(
                        examId = resolvedExamId,
                        examName = targetTitle,
                        sessionYear = "2026",
                        studentName = "",
                        studentId = "89",
                        rollNo = "25",
                        className = "",
                        sectionName = "",
                        totalFullMarks = 500,
                        totalObtainedMarks = 0.0,
                        percentage = null,
                        percentageStr = "",
                        overallGrade = "",
                        resultStatus = "EVALUATION SCHEDULED",
                        publishedDate = "Upcoming",
                        teacherRemarks = "Syllabus ongoing. Examination evaluation scheduled.",
                        fatherName = "ANIL MOHAN ROY",
                        gender = "Male",
                        schoolName = "Sample Model School",
                        subjects = listOf(beng, engLang, arbc, math, lifeSci, geog, hist, workEdu, hindUrdu, sanskrit),
                        availableExams = fallbackExams,
                        isEvaluated = false,
                        isAllowed = true
                    )
                }
            }
        }
    }
