/*
 * Asks the backend whether a teacher may take attendance for a school and year, then turns the
 * loosely typed reply map into a TeacherAttendanceAccessResult. The school code and uid are
 * trimmed and sent with the year in the request map posted through api.postSkuApi. A successful
 * reply whose status reads as true and whose data is a map gives an allowed result, with one
 * access item for each map in its access list. Every other outcome, exceptions included, gives a
 * denied result with no items.
 */
package com.example.data.repository

import com.example.data.remote.model.TeacherAttendanceAccessItem
import com.example.data.remote.model.TeacherAttendanceAccessResult
import kotlinx.coroutines.CancellationException

suspend fun SkulexRepository.checkTeacherAttendanceAccess(
    schoolCode: String,
    teacherUid: String,
    year: String
): TeacherAttendanceAccessResult {
    // The trimmed copies are used in the request and also as the teacherUid fallback when the
    // reply leaves it out.
    val safeKey = schoolCode.trim()
    val safeUid = teacherUid.trim()

    return try {
        val req = mapOf(
            "key" to safeKey,
            "case" to "attendance_req",
            "uid" to safeUid,
            "year" to year
        )
        
        val res = api.postSkuApi(req)
        if (res.isSuccessful) {
            val body = res.body()
            // Calling toString before the case-insensitive check lets a JSON boolean true and the
            // string "TRUE" both count as granted; a missing body or status reads as false.
            val statusStr = body?.get("status")?.toString() ?: "false"
            val code = parseIntSafe(body?.get("code"), 0)
            val msg = body?.get("msg")?.toString() ?: ""
            val schoolName = body?.get("school_name")?.toString()
            val dataObj = body?.get("data")

            // Both conditions must hold, so a true status whose data is missing or not a map still
            // goes to the denied branch.
            if (statusStr.equals("true", ignoreCase = true) && dataObj is Map<*, *>) {
                val uid = dataObj["uid"]?.toString() ?: safeUid
                val userId = dataObj["user_id"]?.toString()
                // Entries that are not maps are skipped, and a missing or non-list access field
                // leaves this list empty while the result stays allowed.
                val accessList = ArrayList<TeacherAttendanceAccessItem>()
                
                (dataObj["access"] as? List<*>)?.forEach { item ->
                    if (item is Map<*, *>) {
                        // Each missing field falls back on its own: year to the requested year,
                        // the others to empty strings.
                        val yearVal = item["year"]?.toString() ?: year
                        val clasVal = item["clas"]?.toString() ?: ""
                        val secnVal = item["secn"]?.toString() ?: ""
                        val frdt = item["frdt"]?.toString() ?: ""
                        val todt = item["todt"]?.toString() ?: ""
                        // The flag may arrive as a Boolean, a number or text: 1 gives true, 0 or 2
                        // gives false, "True" gives true, and absent gives false.
                        val allSections = when (val all = item["all_sections"]) {
                            is Boolean -> all
                            is Number -> all.toInt() == 1
                            else -> all?.toString()?.equals("true", true) == true
                        }
                        // Null section entries become empty strings rather than being dropped, so
                        // the list keeps its length.
                        val sections = (item["sections"] as? List<*>)?.map { it?.toString() ?: "" } ?: emptyList()
                        
                        accessList.add(
                            TeacherAttendanceAccessItem(
                                year = yearVal,
                                clas = clasVal,
                                secn = secnVal,
                                frdt = frdt,
                                todt = todt,
                                allSections = allSections,
                                sections = sections
                            )
                        )
                    }
                }
                
                TeacherAttendanceAccessResult(
                    isAllowed = true,
                    code = code,
                    message = msg,
                    schoolName = schoolName,
                    teacherUid = uid,
                    userId = userId,
                    accessItems = accessList
                )
            } else {
                // A blank server message is replaced by the fixed denial text, while the server's
                // code and school name are kept.
                val defaultMsg = if (msg.isNotBlank()) msg else "You are not given access for Attendance"
                TeacherAttendanceAccessResult(
                    isAllowed = false,
                    code = code,
                    message = defaultMsg,
                    schoolName = schoolName,
                    teacherUid = safeUid,
                    userId = null,
                    accessItems = emptyList()
                )
            }
        } else {
            // Unsuccessful response: no access
            TeacherAttendanceAccessResult(
                isAllowed = false,
                code = 16,
                message = "You are not given access for Attendance",
                schoolName = "Sample Model School",
                teacherUid = null,
                userId = null,
                accessItems = emptyList()
            )
        }
    } catch (e: Exception) {
        // Any failure: no access, as for an unsuccessful response; a cancelled caller stays cancelled
        if (e is CancellationException) throw e
        TeacherAttendanceAccessResult(
            isAllowed = false,
            code = 16,
            message = "You are not given access for Attendance",
            schoolName = "Sample Model School",
            teacherUid = null,
            userId = null,
            accessItems = emptyList()
        )
    }
}
