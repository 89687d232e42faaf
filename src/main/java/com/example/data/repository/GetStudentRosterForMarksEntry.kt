/*
 * Builds a blank marks-entry sheet from the attendance-record request. The server's students are
 * filtered locally by class, section and roll range, each one kept becomes an entry with zero
 * marks, and the list is ordered by roll. The filtering lives in a local function that appends to
 * the list being built, so its position-based roll fallback depends on how many students were kept
 * before the current one.
 */
package com.example.data.repository

import com.example.data.remote.model.SubjectMarksEntry
import kotlinx.coroutines.CancellationException

/**
 * Loads the class roster for marks entry, keeping students that match the class, the section and
 * the inclusive roll range rol1..rol2, with all marks zeroed. Returns an empty roster when the
 * response is unsuccessful, an exception is thrown, or no student survives filtering.
 */
suspend fun SkulexRepository.getStudentRosterForMarksEntry(
        schoolCode: String,
        teacherUid: String,
        className: String,
        year: String,
        sectionName: String,
        rol1: String,
        rol2: String
    ): List<SubjectMarksEntry> {
        val safeKey = schoolCode.trim()
        val safeUid = teacherUid.trim()
        // Drops the word "Class" so "Class VIII" and "VIII" compare equal; each item's "clas" is
        // normalised the same way before comparing.
        val targetClass = className.replace("Class", "", ignoreCase = true).trim()

        try {
            // Sends shift as empty text and no paging fields; class, section and roll are then
            // checked again locally against whatever comes back.
            val req = mapOf(
                "key" to safeKey,
                "case" to "std_atd_rec_req",
                "uid" to safeUid,
                "year" to year,
                "class" to targetClass,
                "sec" to sectionName,
                "shift" to ""
            )
            val res = api.postSkuApi(req)
            if (res.isSuccessful) {
                val body = res.body()
                // Left untyped here because the two accepted shapes are told apart further down.
                val dataObj = body?.get("data")
                val studentsList = mutableListOf<SubjectMarksEntry>()
                
                // The roll range applies only when both bounds parse as integers. Students whose
                // own roll is not numeric always pass it.
                val r1 = rol1.toIntOrNull()
                val r2 = rol2.toIntOrNull()
                
                // Returns early to drop a student; only students that pass every filter and have a
                // non-blank name are added.
                fun processStudent(item: Map<String, Any?>) {
                    // A missing clas becomes empty text, which fails the class check whenever a
                    // class was requested.
                    val sClass = item["clas"]?.toString()?.replace("Class", "", ignoreCase = true)?.trim() ?: ""
                    val sSec = item["section"]?.toString()?.trim() ?: ""
                    val sRoll = item["roll"]?.toString()?.trim() ?: ""
                    val sRollInt = sRoll.toIntOrNull()
                    
                    // A blank class filter matches every class.
                    if (targetClass.isNotBlank() && !sClass.equals(targetClass, ignoreCase = true)) return
                    // A blank section or "All" turns the section filter off.
                    if (sectionName.isNotBlank() && !sectionName.equals("All", ignoreCase = true)) {
                        if (!sSec.equals(sectionName, ignoreCase = true)) return
                    }
                    
                    // Example: bounds 5 and 10 keep rolls 5 to 10 and drop 4 and 11; reversed
                    // bounds such as 10 and 5 drop every numeric roll.
                    if (r1 != null && r2 != null && sRollInt != null) {
                        if (sRollInt < r1 || sRollInt > r2) return
                    }
                    
                    // Uses "std_id" only when "sid" is absent or null.
                    val sid = parseIntSafe(item["sid"] ?: item["std_id"])
                    // A missing name becomes "Student", so only a name that is present but blank
                    // drops the student.
                    val sName = item["name"]?.toString()?.trim() ?: "Student"
                    
                    // A blank name is rejected here, after the filters, so it never takes up a
                    // position number.
                    if (sName.isNotBlank()) {
                        // A missing roll takes the next list position, e.g. the third kept student
                        // gets "3", which can repeat a real roll.
                        val rollOrPosition = if (sRoll.isNotBlank()) sRoll else (studentsList.size + 1).toString()
                        studentsList.add(
                            SubjectMarksEntry(
                                studentId = sid,
                                studentName = sName,
                                rollNo = rollOrPosition,
                                written = 0.0,
                                oral = 0.0,
                                practical = 0.0,
                                project = 0.0,
                                total = 0.0,
                                grade = "",
                                remarks = ""
                            )
                        )
                    }
                }
                
                // "data" may be an object or an array of student maps. Object keys are ignored;
                // any other shape leaves the list empty.
                if (dataObj is Map<*, *>) {
                    // Iterates the object's values in map order and skips values that are not
                    // maps.
                    for ((_, value) in dataObj) {
                        if (value is Map<*, *>) {
                            // The cast only narrows the key type for processStudent; because
                            // generics are erased, keys that are not strings go unchecked.
                            @Suppress("UNCHECKED_CAST")
                            processStudent(value as Map<String, Any?>)
                        }
                    }
                } else if (dataObj is List<*>) {
                    // Array elements that are not maps are skipped rather than failing the call.
                    for (item in dataObj) {
                        if (item is Map<*, *>) {
                            @Suppress("UNCHECKED_CAST")
                            processStudent(item as Map<String, Any?>)
                        }
                    }
                }
                
                // An empty list falls through to the shared empty return below.
                if (studentsList.isNotEmpty()) {
                    // Rolls that are not numeric sort last. The sort is stable, so ties keep
                    // response order.
                    studentsList.sortBy { 
                        // Rolls filled in from positions are numeric too, so they sort among real
                        // rolls, e.g. a generated "3" sits next to a real roll 3.
                        it.rollNo.toIntOrNull() ?: 999999 
                    }
                    return studentsList
                }
            }
        } catch (e: Exception) {
            // A failed request gives the empty roster below; a cancelled caller stays cancelled
            if (e is CancellationException) throw e
        }

        // No roster when the request fails or yields no students
        return emptyList()
    }
