package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.example.R
import com.example.data.local.entity.CachedUserProfile
import com.example.data.remote.model.AttendanceSubmitRecord
import com.example.data.remote.model.StudentAttendanceRecordItem
import com.example.data.remote.model.TeacherAttendanceAccessResult
import com.example.data.repository.RollNumberComparator
import com.example.data.repository.SkulexRepository
import com.example.data.repository.checkTeacherAttendanceAccess
import com.example.data.repository.fetchStdAttendanceRecords
import com.example.data.repository.saveAttendanceDraft
import com.example.ui.components.SkulexTopBar
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch

private val ATTENDANCE_DATE = Regex("""\d{4}-\d{2}-\d{2}""")

/**
 * Teacher attendance: the access check for a year (the current one by default), then class,
 * section and date (yyyy-MM-dd, today by default) chosen from the access, the roster in roll order with a
 * one-tap present/absent per student, saving the roster as a local draft and submitting it.
 * A refused access shows the server's message.
 */
@Composable
fun AttendanceEntryScreen(
    user: CachedUserProfile?,
    repository: SkulexRepository,
    currentLanguage: String,
    onToggleLanguage: () -> Unit,
    onBack: () -> Unit
) {
    val schoolCode = user?.schoolCode.orEmpty()
    val teacherUid = user?.uid?.toString().orEmpty()
    val coroutineScope = rememberCoroutineScope()
    var access by remember { mutableStateOf<TeacherAttendanceAccessResult?>(null) }
    val selectedYearState = remember { mutableStateOf(Calendar.getInstance().get(Calendar.YEAR).toString()) }
    val selectedClassState = remember { mutableStateOf("") }
    val selectedSectionState = remember { mutableStateOf("") }
    var sectionChosen by remember { mutableStateOf(false) }
    val selectedDateState = remember { mutableStateOf(SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())) }
    var students by remember { mutableStateOf(emptyList<StudentAttendanceRecordItem>()) }
    val attendanceMap = remember { mutableStateMapOf<String, String>() }
    val messageState = remember { mutableStateOf("") }
    val drafts by repository.attendanceDraftsFlow.collectAsState(initial = emptyList())

    LaunchedEffect(user, selectedYearState.value) {
        access = null
        if (user != null && selectedYearState.value.length == 4) {
            access = repository.checkTeacherAttendanceAccess(schoolCode, teacherUid, selectedYearState.value)
        }
    }
    LaunchedEffect(selectedYearState.value, selectedClassState.value, selectedSectionState.value, sectionChosen, selectedDateState.value) {
        students = emptyList()
        attendanceMap.clear()
        if (sectionChosen && ATTENDANCE_DATE.matches(selectedDateState.value)) {
            val roster = repository.fetchStdAttendanceRecords(
                schoolCode, teacherUid, selectedClassState.value, selectedYearState.value,
                selectedSectionState.value, selectedDateState.value
            ).students.sortedWith(RollNumberComparator())
            roster.forEach { attendanceMap[it.sid] = it.atd }
            students = roster
        }
    }

    val draftSavedText = stringResource(R.string.attendance_draft_saved)
    val savedText = stringResource(R.string.attendance_saved)
    val errorText = stringResource(R.string.error)
    Scaffold(topBar = {
        SkulexTopBar(title = stringResource(R.string.take_attendance), onToggleLanguage = onToggleLanguage, onBack = onBack)
    }) { padding ->
        val result = access
        LazyColumn(
            modifier = Modifier.padding(padding).fillMaxSize(),
            contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            item {
                OutlinedTextField(
                    value = selectedYearState.value,
                    onValueChange = {
                        selectedYearState.value = it
                        selectedClassState.value = ""
                        sectionChosen = false
                    },
                    label = { Text(stringResource(R.string.academic_session)) },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth().testTag("access_year")
                )
            }
            if (user != null && result == null) {
                item { Text(stringResource(R.string.loading)) }
            } else if (result != null && !result.isAllowed) {
                item { Text(result.message, color = MaterialTheme.colorScheme.error) }
            } else if (result != null) {
                item {
                    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        val items = result.accessItems
                        val classItems = items.filter { it.clas == selectedClassState.value }
                        ChoiceRow(stringResource(R.string.select_class), items.map { it.clas }.distinct(), { it == selectedClassState.value }, { it }) {
                            selectedClassState.value = it
                            sectionChosen = false
                        }
                        ChoiceRow(
                            stringResource(R.string.select_section),
                            classItems.flatMap { listOf(it.secn) + it.sections }.distinct(),
                            { sectionChosen && it == selectedSectionState.value },
                            ::formatSectionDisplay
                        ) {
                            selectedSectionState.value = it
                            sectionChosen = true
                        }
                        OutlinedTextField(
                            value = selectedDateState.value,
                            onValueChange = { selectedDateState.value = it },
                            label = { Text(stringResource(R.string.attendance_date)) },
                            singleLine = true,
                            modifier = Modifier.fillMaxWidth().testTag("attendance_date")
                        )
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            val records = students.map { AttendanceSubmitRecord(it.sid.toIntOrNull() ?: 0, attendanceMap[it.sid].orEmpty()) }
                            Button(enabled = students.isNotEmpty(), onClick = {
                                coroutineScope.launch {
                                    repository.saveAttendanceDraft(
                                        records, 0, selectedClassState.value, 0, selectedSectionState.value, selectedDateState.value
                                    )
                                    messageState.value = draftSavedText
                                }
                            }) { Text(stringResource(R.string.save_draft)) }
                            Button(enabled = students.isNotEmpty(), onClick = {
                                coroutineScope.launch {
                                    val ok = repository.submitAttendanceOnline(0, 0, selectedDateState.value, records)
                                    messageState.value = if (ok) savedText else errorText
                                }
                            }) { Text(stringResource(R.string.submit_attendance)) }
                        }
                        Text("${stringResource(R.string.pending_attendance)}: ${drafts.count { !it.isSynced }}")
                        if (messageState.value.isNotBlank()) {
                            Text(messageState.value, modifier = Modifier.testTag("attendance_message"))
                        }
                    }
                }
                items(
                    count = students.size,
                    key = IndexedItemKey(students) { it.sid },
                    contentType = IndexedContentType({ "student" }, students)
                ) { index ->
                    val student = students[index]
                    Card(modifier = Modifier.fillMaxWidth()) {
                        AttendanceEntryCardContent(
                            student = student,
                            currentStatus = attendanceMap[student.sid].orEmpty(),
                            attendanceMap = attendanceMap,
                            messageState = messageState,
                            coroutineScope = coroutineScope,
                            repository = repository,
                            schoolCode = schoolCode,
                            currentTeacherUid = teacherUid,
                            selectedYearState = selectedYearState,
                            selectedClassState = selectedClassState,
                            selectedSectionState = selectedSectionState,
                            selectedDateState = selectedDateState
                        )
                    }
                }
            }
        }
    }
}

/** The toggle's face: a tick for present, a cross otherwise, announced as present / absent. */
@Composable
fun AttendanceToggleContent(isPresent: Boolean) {
    Icon(
        imageVector = if (isPresent) Icons.Default.Check else Icons.Default.Close,
        contentDescription = stringResource(if (isPresent) R.string.present else R.string.absent),
        tint = Color.White
    )
}

/** A section as shown: the name itself, or "-" when blank (all sections or none given). */
fun formatSectionDisplay(section: String): String = section.trim().ifBlank { "-" }
