/*
 * Keeps attendance marks on the device as an unsynced draft, flattening the records into one
 * string and returning the Long that the draft DAO's insert yields.
 */
package com.example.data.repository

import com.example.data.local.entity.AttendanceDraftEntity
import com.example.data.remote.model.AttendanceSubmitRecord
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun SkulexRepository.saveAttendanceDraft(
    records: List<AttendanceSubmitRecord>,
    classId: Int,
    className: String,
    sectionId: Int,
    sectionName: String,
    date: String
): Long {
    return withContext(Dispatchers.IO) {
        // Serialize records to string format for persistent storage offline draft
        val recordsJson = records.joinToString(";") { "${it.studentId}:${it.status}:${it.remarks}" }

        val draft = AttendanceDraftEntity(
            idempotencyKey = "atd-${System.currentTimeMillis()}-${UUID.randomUUID().toString().take(6)}",
            schoolId = 14,
            classId = classId,
            className = className,
            sectionId = sectionId,
            sectionName = sectionName,
            date = date,
            recordsJson = recordsJson,
            isSynced = false
        )
        db.attendanceDraftDao().insertDraft(draft)
    }
}
