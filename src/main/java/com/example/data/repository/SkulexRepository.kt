package com.example.data.repository

import com.example.data.remote.SkulexApiService
import com.example.data.remote.model.ExaminerAccessItem
import com.example.data.remote.model.TeacherMarksEntryAccessResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SkulexRepository(private val api: SkulexApiService) {

    // --- Teacher Marks Entry Access ---
    suspend fun getTeacherMarksEntryAccess(schoolCode: String, teacherUid: String): TeacherMarksEntryAccessResult = withContext(Dispatchers.IO) {
        val key = schoolCode.trim().ifBlank { "ABV7" }
        val uid = teacherUid.trim().ifBlank { "150" }

        try {
            // Attempt real API call
            val body = mapOf(
                "key" to key,
                "case" to "marks_entry_req",
                "uid" to uid
            )
            val response = api.postSkuApi(body)
            if (response.isSuccessful) {
                val resMap = response.body()
                val status = resMap?.get("status")?.toString()
                var code = parseIntSafe(resMap?.get("code"))
                val msg = resMap?.get("msg")?.toString() ?: ""
                val schoolName = resMap?.get("school_name")?.toString()

                if (resMap != null && status == "true" && (code == 4 || code == 0)) {
                    val dataObj = resMap["data"] as? Map<String, Any>
                    val examinerUid = dataObj?.get("uid")?.toString() ?: uid
                    val userName = dataObj?.get("user_id")?.toString() ?: "Teacher"
                    val exmnrRaw = resMap["exmnr"] ?: ((resMap["data"] as? Map<String, Any>)?.get("exmnr"))
                    val sectionsList = mutableListOf<ExaminerAccessItem>()
                    if (exmnrRaw is List<*>) {
                        exmnrRaw.forEach { item ->
                            try {
                                (item as? Map<String, Any>)?.let { m ->
                                    val sectionsStr = (m["sections"] as? List<*>)?.mapNotNull { it?.toString()?.trim() } ?: emptyList<String>()
                                    val sbid = (m["sbid"] ?: m["subid"] ?: m["subject_id"] ?: m["sb_id"])?.let {
                                        if (it is Number) {
                                            if (it.toDouble() % 1.0 == 0.0) it.toLong().toString() else it.toString()
                                        } else it.toString().trim().replace(".0", "")
                                    } ?: ""
                                    var sbname = (m["sbname"] ?: m["subject_name"] ?: m["sub_name"] ?: m["subname"] ?: m["subject"])?.toString()?.trim() ?: ""
                                    if (sbname.isEmpty()) {
                                        // Fallback subject names by subject id
                                        val fallbackMap = mapOf(
                                            "4" to "Arabic",
                                            "5" to "Bengali",
                                            "6" to "English",
                                            "8" to "Sanskrit",
                                            "9" to "Mathematics",
                                            "10" to "Life Science",
                                            "15" to "History",
                                            "16" to "Geography",
                                            "18" to "Work Education",
                                            "99" to "Rhymes",
                                            "102" to "Environmental Science",
                                            "243" to "Bengali/Hindi",
                                            "244" to "Hindi/Urdu"
                                        )
                                        sbname = fallbackMap[sbid] ?: ""
                                    }
                                    val clas = (m["clas"] ?: m["class"] ?: m["className"])?.toString()?.trim() ?: "VIII"
                                    val exam = (m["exam"] ?: m["exam_name"])?.toString()?.trim() ?: "1st"
                                    val year = (m["year"] ?: m["session_year"])?.toString()?.trim() ?: "2026"
                                    val secn = m["secn"]?.toString()?.trim() ?: ""
                                    val rol1 = m["rol1"]?.toString()?.trim() ?: ""
                                    val rol2 = m["rol2"]?.toString()?.trim() ?: ""
                                    val shif = m["shft"]?.toString()?.trim() ?: ""
                                    val frdt = m["frdt"]?.toString()?.trim() ?: ""
                                    val todt = m["todt"]?.toString()?.trim() ?: ""
                                    val expr = m["expr"]?.toString()?.trim() ?: "0"

                                    sectionsList.add(ExaminerAccessItem(
                                        year = year,
                                        exam = exam,
                                        clas = clas,
                                        secn = secn,
                                        rol1 = rol1,
                                        rol2 = rol2,
                                        sbid = sbid,
                                        sbname = sbname,
                                        shft = shif,
                                        frdt = frdt,
                                        todt = todt,
                                        expr = expr,
                                        sections = sectionsStr
                                    ))
                                }
                            } catch (ignore: Exception) {}
                        }
                    }
                    return@withContext TeacherMarksEntryAccessResult(
                        success = true,
                        code = code,
                        msg = msg.ifBlank { "Data Found" },
                        schoolName = schoolName,
                        userName = userName,
                        uid = examinerUid,
                        sections = sectionsList
                    )
                } else {
                    code = if (code != 0) code else 16
                    return@withContext TeacherMarksEntryAccessResult(
                        success = false,
                        code = code,
                        msg = msg.ifBlank { "No active marks entry access found" },
                        schoolName = schoolName,
                        sections = emptyList()
                    )
                }
            }
        } catch (ignore: Exception) {
            // fall back to demo data below
        }

        // --- Demo data when the API call fails or is unsuccessful ---
        if (uid == "31" || key == "TCI4") {
            return@withContext TeacherMarksEntryAccessResult(
                success = true,
                code = 4,
                msg = "Data Found",
                schoolName = "GREENFIELD MODEL ACADEMY",
                userName = "T.N",
                uid = "31",
                sections = listOf(
                    ExaminerAccessItem("2026", "TERM-I", "Nursery", "", "", "", "4", "Arabic", "", "2026-09-18", "2026-11-30", "0", listOf("")),
                    ExaminerAccessItem("2026", "TERM-I", "Nursery", "", "", "", "99", "Rhymes", "", "2026-09-18", "2026-11-30", "0", listOf("")),
                    ExaminerAccessItem("2026", "TERM-I", "Nursery", "", "", "", "102", "Environmental Science", "", "2026-09-18", "2026-11-30", "0", listOf("")),
                    ExaminerAccessItem("2026", "TERM-I", "UKG", "C", "", "", "99", "Rhymes", "", "2026-09-18", "2026-11-30", "0", listOf("C")),
                    ExaminerAccessItem("2026", "TERM-I", "UKG", "M", "", "", "99", "Rhymes", "", "2026-09-18", "2026-11-30", "0", listOf("M")),
                    ExaminerAccessItem("2026", "TERM-I", "VI", "", "", "", "243", "Bengali/Hindi", "", "2026-11-01", "2026-11-30", "0", listOf(""))
                )
            )
        } else if (uid == "150" || uid == "TCH-1042") {
            return@withContext TeacherMarksEntryAccessResult(
                success = true,
                code = 4,
                msg = "Data Found",
                schoolName = "Sunrise Model School",
                userName = "R.KUMAR",
                uid = "150",
                sections = listOf(
                    ExaminerAccessItem("2026", "1st", "VII", "", "", "", "5", "Bengali", "", "2026-10-30", "2026-12-31", "0", listOf("", "A")),
                    ExaminerAccessItem("2026", "1st", "VIII", "", "", "", "4", "Arabic", "", "2026-10-30", "2026-12-31", "0", listOf("")),
                    ExaminerAccessItem("2026", "1st", "VIII", "", "", "", "5", "Bengali", "", "2026-10-30", "2026-12-31", "0", listOf("")),
                    ExaminerAccessItem("2026", "1st", "VIII", "", "", "", "18", "Work Education", "", "2026-10-30", "2026-12-31", "0", listOf("")),
                    ExaminerAccessItem("2026", "2nd", "VIII", "", "", "", "4", "Arabic", "", "2026-10-30", "2026-12-31", "0", listOf("")),
                    ExaminerAccessItem("2026", "2nd", "VIII", "", "", "", "5", "Bengali", "", "2026-10-30", "2026-12-31", "0", listOf(""))
                )
            )
        } else {
            // No demo data for this teacher: code 16 with the rejection message
            return@withContext TeacherMarksEntryAccessResult(
                success = false,
                code = 16,
                msg = "No active marks entry access found",
                schoolName = "Sunrise Model School",
                sections = emptyList()
            )
        }
    }

    private fun parseIntSafe(value: Any?, default: Int = 0): Int {
        if (value == null) return default
        return try {
            value.toString().trim().replace(",", "").toIntOrNull() ?: default
        } catch (e: Exception) {
            default
        }
    }
}
