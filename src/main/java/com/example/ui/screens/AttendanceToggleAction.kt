package com.example.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.example.data.remote.model.StudentAttendanceRecordItem
import com.example.data.repository.SkulexRepository
import com.example.data.repository.submitStudentAttendanceAction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * One tap on a student's toggle: sends the flipped status ("P" becomes "A", anything else "P")
 * for the selected year, class, section and date. Only when the server takes it does
 * [attendanceMap] show the new status; either way [messageState] gets the server's message or
 * the failure's.
 */
class AttendanceToggleAction(
    private val student: StudentAttendanceRecordItem,
    private val currentStatus: String,
    private val attendanceMap: SnapshotStateMap<String, String>,
    private val messageState: MutableState<String>,
    private val coroutineScope: CoroutineScope,
    private val repository: SkulexRepository,
    private val schoolCode: String,
    private val currentTeacherUid: String,
    private val selectedYearState: MutableState<String>,
    private val selectedClassState: MutableState<String>,
    private val selectedSectionState: MutableState<String>,
    private val selectedDateState: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        val newStatus = if (currentStatus == "P") "A" else "P"
        coroutineScope.launch {
            repository.submitStudentAttendanceAction(
                schoolCode = schoolCode,
                teacherUid = currentTeacherUid,
                className = selectedClassState.value,
                year = selectedYearState.value,
                sectionName = selectedSectionState.value,
                date = selectedDateState.value,
                sid = student.sid,
                atd = newStatus
            ).onSuccess { msg ->
                attendanceMap[student.sid] = newStatus
                messageState.value = msg
            }.onFailure { e ->
                messageState.value = e.message ?: e.toString()
            }
        }
    }
}
