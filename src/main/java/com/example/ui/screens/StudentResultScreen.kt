/*
 * Fetches and shows one student's marksheet. The screen makes its own repository and keeps the
 * requested exam id and the last fetched marksheet in state. It fetches again whenever the user or
 * the exam id changes. The result chooses one of three views: a loading text while nothing has
 * arrived, the server's refusal message, or MarksheetContent. Choosing an exam in MarksheetContent
 * writes its key back into examId, which starts the next fetch.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.example.R
import com.example.data.local.entity.CachedUserProfile
import com.example.data.remote.model.StudentMarksheetData
import com.example.data.repository.ExamKeyComparator
import com.example.data.repository.SkulexRepository
import com.example.data.repository.fetchStudentMarksheet
import com.example.ui.components.SkulexTopBar
import com.example.ui.theme.SkulexMaroonPrimary

/**
 * The [user]'s marksheet for one exam: the exam choice (the marksheet's exams), the subjects with
 * their marks, the total and the grade. When the server refuses the marksheet, its message shows
 * instead. No caller passes a repository, so the screen makes its own from the context.
 */
@Composable
fun StudentResultScreen(
    user: CachedUserProfile?,
    currentLanguage: String,
    onToggleLanguage: () -> Unit,
    onBack: () -> Unit
) {
    val context = LocalContext.current
    // remember without keys builds one repository each time the screen enters the composition and
    // reuses it across recompositions.
    val repository = remember { SkulexRepository(context) }
    // "" asks for the marksheet's first exam; a chip then asks for its own exam key.
    var examId by remember { mutableStateOf("") }
    // null means no reply has arrived yet. The marksheet is not cleared when examId changes, so
    // the old marksheet stays on screen until the new one replaces it.
    var marksheet by remember { mutableStateOf<StudentMarksheetData?>(null) }
    // A change to either key cancels the running fetch and starts a new one. When user is null,
    // empty strings are sent as the school code and the uid.
    LaunchedEffect(user, examId) {
        marksheet = repository.fetchStudentMarksheet(user?.schoolCode.orEmpty(), user?.uid ?: "", examId)
    }

    Scaffold(topBar = {
        SkulexTopBar(title = stringResource(R.string.my_results), onToggleLanguage = onToggleLanguage, onBack = onBack)
    }) { padding ->
        Column(
            modifier = Modifier.padding(padding).fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // The value is copied to a local val so the null checks in the when can smart cast it;
            // a delegated var cannot be smart cast.
            val sheet = marksheet
            when {
                sheet == null -> Text(stringResource(R.string.loading))
                // The refusal text is tagged "refusal" for tests. When the server sends no
                // message, the generic error string is shown instead.
                !sheet.isAllowed -> Text(
                    text = sheet.responseMsg ?: stringResource(R.string.error),
                    modifier = Modifier.testTag("refusal"),
                    color = MaterialTheme.colorScheme.error
                )
                else -> MarksheetContent(sheet, onSelectExam = { examId = it })
            }
        }
    }
}

/**
 * Draws the exam chooser, a header card and a marks card. The highlighted exam is the one whose
 * key equals sheet.examId, which is the exam the server actually returned. The highlight therefore
 * follows the reply, not the last click.
 */
@Composable
private fun MarksheetContent(sheet: StudentMarksheetData, onSelectExam: (String) -> Unit) {
    // sortedWith returns a new list ordered by ExamKeyComparator and leaves availableExams
    // untouched. The chips and the title lookup below both use this order.
    val exams = sheet.availableExams.sortedWith(ExamKeyComparator())
    ChoiceRow(stringResource(R.string.select_exam), exams, { it.examKey == sheet.examId }, { it.fullTitle }) {
        onSelectExam(it.examKey)
    }
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            // Shows the matching exam's full title. When sheet.examId is not among the available
            // exams, it falls back to the sheet's examName.
            Text(
                text = exams.find { it.examKey == sheet.examId }?.fullTitle ?: sheet.examName,
                modifier = Modifier.testTag("marksheet_exam"),
                style = MaterialTheme.typography.titleMedium,
                color = SkulexMaroonPrimary
            )
            StudentDetailRow(stringResource(R.string.student_name), sheet.studentName)
            // Blank class or section parts are dropped here, the same way as on the admit card.
            StudentDetailRow(stringResource(R.string.class_section), classAndSection(sheet.className, sheet.sectionName))
            StudentDetailRow(stringResource(R.string.roll_no), sheet.rollNo)
            StudentDetailRow(stringResource(R.string.academic_session), sheet.sessionYear)
        }
    }
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            // Subjects are listed in the order the server sends them.
            sheet.subjects.forEach { subject ->
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text(subject.subjectName, modifier = Modifier.weight(1f))
                    // Obtained marks go through plainNumber, so 45.0 out of 100 shows as "45 /
                    // 100" while 45.5 keeps its fraction. fullMarks prints as is.
                    Text("${plainNumber(subject.obtainedMarks)} / ${subject.fullMarks}")
                    // A blank grade shows "-" so the column is never empty.
                    Text(subject.grade.ifBlank { "-" })
                }
            }
            HorizontalDivider()
            // The total uses the same "obtained / full" form as the subject rows and is tagged for
            // tests.
            StudentDetailRow(
                stringResource(R.string.total_marks),
                "${plainNumber(sheet.totalObtainedMarks)} / ${sheet.totalFullMarks}",
                valueModifier = Modifier.testTag("marksheet_total")
            )
            StudentDetailRow(stringResource(R.string.grade), sheet.overallGrade.ifBlank { "-" })
        }
    }
}

/** A mark or an amount without a trailing ".0": 23.0 shows as "23", 23.5 as "23.5". */
internal fun plainNumber(value: Double): String =
    if (value % 1.0 == 0.0) value.toLong().toString() else value.toString()
