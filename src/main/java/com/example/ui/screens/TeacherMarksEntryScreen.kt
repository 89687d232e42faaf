/*
 * Runs marks entry as three chained steps: a user's arrival fetches the examiner access, a chosen
 * access item fetches that subject's students, and every later change to the student list is
 * reported upward. State lives in remembered Compose state and in the file-level reportedRoster.
 * That variable outlives the screen, so a reopened roster can be matched against what the caller
 * holds. Each save posts one student's current marks and stores the reply under the student id.
 * The access, records and exam setup decide what the list shows, from loading text through errors
 * to the cards.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.example.R
import com.example.data.local.entity.CachedUserProfile
import com.example.data.remote.model.ExamSetupInfo
import com.example.data.remote.model.ExaminerAccessItem
import com.example.data.remote.model.StdMarksRecResponse
import com.example.data.remote.model.StudentWithMarksItem
import com.example.data.remote.model.SubjectMarksEntry
import com.example.data.remote.model.TeacherMarksEntryAccessResult
import com.example.data.repository.RollNoComparator
import com.example.data.repository.SkulexRepository
import com.example.data.repository.StudentRollComparator
import com.example.data.repository.getStdMarksRecords
import com.example.data.repository.saveStudentMarks
import com.example.ui.components.SkulexTopBar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Teacher marks entry: the examiner access check, then an exam and one of its subjects (with its
 * class, section and roll range) chosen from the access, and the students with their marks, each
 * edited through [TeacherMarksCardContent], marked absent or not, and saved on its own with the
 * server's message (or the failure) shown under it. A refused access shows its message. A subject
 * whose exam sets no component limit takes a grade.
 *
 * Every change to the roster is reported through [onMarksChanged] as [SubjectMarksEntry] rows in
 * roll order. [SubjectMarksEntry] names no exam or subject, so the exam and subject of the last
 * reported roster are kept here: only a roster of that same exam and subject takes back what
 * [marksData] holds for its students, so edits survive leaving and reopening the screen, and any
 * other roster shows what the server holds.
 */
@Composable
fun TeacherMarksEntryScreen(
    user: CachedUserProfile?,
    repository: SkulexRepository,
    marksData: List<SubjectMarksEntry>,
    currentLanguage: String,
    onToggleLanguage: () -> Unit,
    onMarksChanged: (List<SubjectMarksEntry>) -> Unit,
    onBack: () -> Unit
) {
    // A null user gives empty strings, but then no request is made: access is only fetched for a
    // non-null user, and a subject can only be chosen once access has loaded.
    val schoolCode = user?.schoolCode.orEmpty()
    val teacherUid = user?.uid?.toString().orEmpty()
    val coroutineScope = rememberCoroutineScope()
    // Null access means not yet loaded. Null records means the chosen subject's students are still
    // loading.
    var access by remember { mutableStateOf<TeacherMarksEntryAccessResult?>(null) }
    var selectedExam by remember { mutableStateOf("") }
    var selectedItem by remember { mutableStateOf<ExaminerAccessItem?>(null) }
    var records by remember { mutableStateOf<StdMarksRecResponse?>(null) }
    // Exam setup and labels stay as State objects, not delegated values, because the card content
    // takes the State itself.
    val examSetupState = remember { mutableStateOf<ExamSetupInfo?>(null) }
    val marksLabelsState = remember { mutableStateOf<Map<String, String>>(emptyMap()) }
    // The editable roster, in roll order. Cards replace rows by index, and this same list is
    // handed to every card.
    val studentsWithMarks = remember { mutableStateListOf<StudentWithMarksItem>() }
    // Save replies keyed by student id. They are cleared whenever another subject loads.
    val saveMessages = remember { mutableStateMapOf<String, String>() }
    // The effects below outlive recompositions, so they read marksData and the callback through
    // these to see the latest values without restarting.
    val latestMarksData by rememberUpdatedState(marksData)
    val latestOnMarksChanged by rememberUpdatedState(onMarksChanged)

    // Each effect runs on the main thread, whichever dispatcher the composition gives its effects,
    // so the screen's state is only written there when the repository's own threads return.
    LaunchedEffect(user) {
        withContext(Dispatchers.Main) {
            if (user != null) access = repository.getTeacherMarksEntryAccess(schoolCode, teacherUid)
        }
    }
    // Keyed on the selection, so choosing another subject cancels a load still running and a late
    // reply never fills the wrong roster. Clearing the selection returns at once and leaves the
    // last records hidden.
    LaunchedEffect(selectedItem) {
        val item = selectedItem ?: return@LaunchedEffect
        // Saved marks carry over only when reportedRoster equals this item paired with exactly the
        // rows the caller now holds, as when the teacher leaves and reopens the same subject. kept
        // then maps those rows by the student id as text. In any other case the roster starts from
        // the server's marks.
        withContext(Dispatchers.Main) {
            // Read before anything changes the roster, as that change is reported to the caller.
            val kept = if (reportedRoster != item to latestMarksData) emptyMap()
                else latestMarksData.associateBy { it.studentId.toString() }
            // Dropping records first brings back the loading line. Clearing the save messages
            // keeps replies from the last subject off the new cards.
            records = null
            saveMessages.clear()
            // The request names the access item's class, year, section, exam and subject.
            val response = repository.getStdMarksRecords(
                schoolCode, teacherUid, item.clas, item.year, item.secn, item.exam, item.sbid, 1, 100
            )
            // A roll range applies only when both ends parse as whole numbers, and a student whose
            // roll is not a number is always kept. With rol1 "1" and rol2 "20", roll "5" stays,
            // "25" is dropped and "A1" stays.
            val from = item.rol1.toIntOrNull()
            val to = item.rol2.toIntOrNull()
            val students = response.students
                .filter { from == null || to == null || it.roll.toIntOrNull()?.let { roll -> roll in from..to } ?: true }
                .sortedWith(StudentRollComparator())
            examSetupState.value = response.exam
            marksLabelsState.value = response.marksLabels
            // The roster is cleared and refilled in place, because this list object is what the
            // cards and the reporting flow hold. Each student takes back its kept marks by sid.
            studentsWithMarks.clear()
            studentsWithMarks.addAll(students.map { it.withEntry(kept[it.sid]) })
            // Setting records last ends the loading state once the roster and setup are in place.
            records = response
        }
    }
    // Keyed on Unit, this collection lasts as long as the screen and reports the roster whenever
    // its contents change.
    LaunchedEffect(Unit) {
        withContext(Dispatchers.Main) {
            // The first value is the empty roster before anything is loaded.
            snapshotFlow { studentsWithMarks.toList() }.drop(1).collect { list ->
                val rows = list.map { it.toMarksEntry() }.sortedWith(RollNoComparator())
                // This is recorded before the callback runs. When the caller passes these rows
                // back as marksData, the next load of the same item finds them equal. With no
                // subject chosen it becomes null, and nothing carries over.
                reportedRoster = selectedItem?.let { it to rows }
                latestOnMarksChanged(rows)
            }
        }
    }

    // Resolved here because stringResource can only be read during composition, while the save
    // reply arrives in a coroutine.
    val errorText = stringResource(R.string.error)
    Scaffold(topBar = {
        SkulexTopBar(title = stringResource(R.string.marks_entry), onToggleLanguage = onToggleLanguage, onBack = onBack)
    }) { padding ->
        val result = access
        val loaded = records
        val exam = examSetupState.value
        // Component limits in the order wm, om, xm, ym, zm, then tm. A missing or non-numeric
        // limit counts as 0.0, so wm "80" with the rest blank gives 80, 0, 0, 0, 0, 0.
        val limits = listOf(exam?.wm, exam?.om, exam?.xm, exam?.ym, exam?.zm, exam?.tm).map { it?.toDoubleOrNull() ?: 0.0 }
        // Only the first five count, so tm alone never makes a subject take marks. In the example
        // above the subject takes marks; with all five blank or zero it takes a grade.
        val isGradeSubject = limits.take(5).none { it > 0 }
        LazyColumn(
            modifier = Modifier.padding(padding).fillMaxSize().testTag("marks_list"),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // With no user nothing is shown, because access is never requested.
            if (result == null) {
                if (user != null) item { Text(stringResource(R.string.loading)) }
            } else if (!result.isAllowed) {
                // A refusal replaces the whole list with the server's message.
                item { Text(result.message, color = MaterialTheme.colorScheme.error) }
            } else {
                item {
                    // Each exam is offered once, however many subjects the access lists under it.
                    // Picking an exam, even the same one again, clears the subject, so a roster
                    // never stays under an exam it does not belong to.
                    ChoiceRow(stringResource(R.string.select_exam), result.accessItems.map { it.exam }.distinct(),
                        { it == selectedExam }, { it }) {
                        selectedExam = it
                        selectedItem = null
                    }
                }
                item {
                    // Only the access items of the chosen exam are offered, labelled by
                    // accessItemLabel. Picking one starts the roster load.
                    ChoiceRow(stringResource(R.string.select_subject), result.accessItems.filter { it.exam == selectedExam },
                        { it == selectedItem }, ::accessItemLabel) { selectedItem = it }
                }
                // Both branches need a selected subject, so clearing the exam hides any roster
                // still held in records.
                if (selectedItem != null && loaded == null) {
                    item { Text(stringResource(R.string.loading)) }
                } else if (selectedItem != null && loaded != null) {
                    // Any status other than the text "true" shows the server's msg. The cards
                    // below still list whatever students that response carried.
                    if (loaded.status != "true") {
                        item { Text(loaded.msg, color = MaterialTheme.colorScheme.error) }
                    } else if (studentsWithMarks.isEmpty()) {
                        item { Text(stringResource(R.string.no_data)) }
                    }
                    // Student ids are the list keys, so each sid must be unique in the roster,
                    // because LazyColumn refuses duplicate keys.
                    itemsIndexed(studentsWithMarks, key = { _, student -> student.sid }) { index, student ->
                        Card(modifier = Modifier.fillMaxWidth().testTag("marks_${student.sid}")) {
                            // The card content gets the row's marks, the grade flag, the five
                            // component limits, the row and its index, both setup states, the
                            // roster itself and finally tm.
                            with(TeacherMarksCardContent(
                                student.marks, isGradeSubject, limits[0], limits[1], limits[2], limits[3], limits[4],
                                student, index, marksLabelsState, examSetupState, studentsWithMarks, limits[5]
                            )) { Content() }
                            Row(
                                modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp),
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // Toggling absence replaces the row with a copy, and the reporting
                                // flow then sends the change to the caller.
                                FilterChip(
                                    selected = student.marks.isAbsent,
                                    onClick = {
                                        studentsWithMarks[index] =
                                            student.copy(marks = student.marks.copy(isAbsent = !student.marks.isAbsent))
                                    },
                                    label = { Text(stringResource(R.string.absent)) }
                                )
                                // Posts this row's marks as they stand when the button is pressed,
                                // on the screen's scope. Each press is its own request, so two
                                // quick presses may finish in either order, and the last to finish
                                // sets the message.
                                Button(onClick = {
                                    val item = selectedItem ?: return@Button
                                    val marks = student.marks
                                    coroutineScope.launch(Dispatchers.Main) {
                                        // A failed save shows the failure's message, or the
                                        // generic error text when it has none.
                                        saveMessages[student.sid] = repository.saveStudentMarks(
                                            schoolCode, teacherUid, item.clas, item.year, item.secn, item.exam, item.sbid,
                                            student.sid, marks.isAbsent, marks.grd, marks.written, marks.oral,
                                            marks.xmk, marks.ymk, marks.zmk
                                        ).getOrElse { it.message ?: errorText }
                                    }
                                }) { Text(stringResource(R.string.submit_marks)) }
                            }
                            saveMessages[student.sid]?.let { Text(it, modifier = Modifier.padding(12.dp)) }
                        }
                    }
                }
            }
        }
    }
}

/** The exam and subject of the roster last reported through onMarksChanged, with that roster. */
private var reportedRoster: Pair<ExaminerAccessItem, List<SubjectMarksEntry>>? = null

/** A subject as offered: "Bengali · VII A", with its roll range when the access gives one. */
private fun accessItemLabel(item: ExaminerAccessItem): String {
    // Both roll ends are shown as they stand once either is non-blank, so rol1 "1" with a blank
    // rol2 reads " · 1-".
    val rolls = if (item.rol1.isNotBlank() || item.rol2.isNotBlank()) " · ${item.rol1}-${item.rol2}" else ""
    // Class and section are joined and then trimmed, so a blank section leaves no stray space:
    // sbname "Maths", clas "VII" and secn "" give "Maths · VII".
    return "${item.sbname} · ${"${item.clas} ${item.secn}".trim()}$rolls"
}

/**
 * The row the app root keeps for this student. Components are numbers there: x marks go to
 * project and y marks to practical (their default labels); z marks have no place and stay behind.
 */
private fun StudentWithMarksItem.toMarksEntry(): SubjectMarksEntry = SubjectMarksEntry(
    studentId = sid.toIntOrNull() ?: 0,
    studentName = name,
    rollNo = roll,
    written = marks.written.toDoubleOrNull() ?: 0.0,
    oral = marks.oral.toDoubleOrNull() ?: 0.0,
    practical = marks.ymk.toDoubleOrNull() ?: 0.0,
    project = marks.xmk.toDoubleOrNull() ?: 0.0,
    total = listOf(marks.written, marks.oral, marks.xmk, marks.ymk, marks.zmk).sumOf { it.toDoubleOrNull() ?: 0.0 },
    isAbsent = marks.isAbsent,
    grade = marks.grd
)

/**
 * This student with the marks [entry] holds, where it holds any (a mark, a grade or absence);
 * a zero component reads as not entered, as in a zeroed roster.
 */
private fun StudentWithMarksItem.withEntry(entry: SubjectMarksEntry?): StudentWithMarksItem {
    // If no row is held for this student, the server's marks stay.
    if (entry == null) return this
    val components = listOf(entry.written, entry.oral, entry.project, entry.practical)
    // A row with no absence, no grade and every component at zero counts as never entered, so the
    // server's marks stay.
    if (!entry.isAbsent && entry.grade.isBlank() && components.all { it == 0.0 }) return this
    // Each component becomes text: 0.0 becomes empty, 40.0 becomes "40" and 7.5 stays "7.5". The
    // order written, oral, project, practical puts project into xmk and practical into ymk,
    // matching how toMarksEntry reads them.
    val (written, oral, xmk, ymk) = components.map { if (it == 0.0) "" else if (it % 1.0 == 0.0) it.toLong().toString() else it.toString() }
    // The row holds no z marks, so the server's zmk remains.
    return copy(marks = marks.copy(written = written, oral = oral, xmk = xmk, ymk = ymk, grd = entry.grade, isAbsent = entry.isAbsent))
}
