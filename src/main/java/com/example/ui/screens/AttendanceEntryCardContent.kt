/*
 * Lays out one student's attendance row, with a 38dp circular roll badge, a name and class column
 * that takes the free width, and a 38dp tap target coloured by status. The row reads only the
 * student fields and currentStatus. The map, message state, repository, scope and selection states
 * are passed untouched to AttendanceToggleAction, whose result becomes the toggle's click handler.
 * Drawing inside the toggle is left to AttendanceToggleContent.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.remote.model.StudentAttendanceRecordItem
import com.example.data.repository.SkulexRepository
import com.example.ui.theme.SkulexGoldLight
import com.example.ui.theme.SkulexMaroonDark
import kotlinx.coroutines.CoroutineScope

/**
 * Card content for one student's attendance row: roll avatar, name and class line, and a present/absent toggle.
 */
@Composable
internal fun ColumnScope.AttendanceEntryCardContent(
    student: StudentAttendanceRecordItem,
    currentStatus: String,
    attendanceMap: SnapshotStateMap<String, String>,
    messageState: MutableState<String>,
    coroutineScope: CoroutineScope,
    repository: SkulexRepository,
    schoolCode: String,
    currentTeacherUid: String,
    selectedYearState: MutableState<String>,
    selectedClassState: MutableState<String>,
    selectedSectionState: MutableState<String>,
    selectedDateState: MutableState<String>
) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Roll Avatar Circle
        Box(
            modifier = Modifier
                .size(38.dp)
                .clip(CircleShape)
                .background(SkulexMaroonDark),
            contentAlignment = Alignment.Center
        ) {
            // A blank roll shows "-" so the badge is never empty; a roll of "  " counts as blank
            // too.
            Text(
                text = if (student.roll.isBlank()) "-" else student.roll,
                color = SkulexGoldLight,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold
            )
        }

        Spacer(modifier = Modifier.width(12.dp))
        // Weight makes this column take the width left after the badge, spacer and toggle are
        // measured, so a long name cannot push the toggle out of the row.
        Column(modifier = Modifier.weight(1f)) {
            Text(text = student.name, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.bodyMedium)
            // The section goes through formatSectionDisplay, while the class value is shown
            // exactly as stored.
            Text(
                text = "Class: ${student.clas} • Sec: ${formatSectionDisplay(student.section)}",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall
            )
        }

        // One Tap Toggle Button
        val isPresent = currentStatus == "P"
        // The action is rebuilt only when the status, student, scope, repository, school code or
        // teacher uid change. The map and state holders are not keys, so the ones captured at the
        // last rebuild are used.
        val onToggleClick = remember(currentStatus, student, coroutineScope, repository, schoolCode, currentTeacherUid) {
            AttendanceToggleAction(
                student = student,
                currentStatus = currentStatus,
                attendanceMap = attendanceMap,
                messageState = messageState,
                coroutineScope = coroutineScope,
                repository = repository,
                schoolCode = schoolCode,
                currentTeacherUid = currentTeacherUid,
                selectedYearState = selectedYearState,
                selectedClassState = selectedClassState,
                selectedSectionState = selectedSectionState,
                selectedDateState = selectedDateState
            )
        }
        // The tag is built from the student's sid, so a sid of "S12" gives
        // "attendance_S12_toggle".
        val testTag = "attendance_${student.sid}_toggle"

        // Only the exact string "P" counts as present. Any other status, including an empty one,
        // gets the second fill colour.
        Surface(
            onClick = onToggleClick,
            modifier = Modifier
                .size(38.dp)
                .clip(RoundedCornerShape(8.dp))
                .testTag(testTag),
            shape = RoundedCornerShape(8.dp),
            color = if (isPresent) Color(0xFF2E7D32) else Color(0xFFC62828)
        ) {
            Box(contentAlignment = Alignment.Center) {
                // Present and absent share one 38dp box; only the fill and this inner content
                // differ.
                AttendanceToggleContent(isPresent = isPresent)
            }
        }
    }
}
