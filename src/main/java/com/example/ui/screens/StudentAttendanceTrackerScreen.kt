/*
 * Shows one student's attendance for one of the tracked months. The chosen month is kept in local
 * state and starts at the last tracked month. Each change relaunches a coroutine that asks the
 * repository for that month's summary. The loaded summary feeds MonthContent, which draws a
 * calendar grid starting on Monday and tinted by day status, plus four count lines whose colour
 * swatches match the calendar. Until the first summary arrives, only the name and the month choice
 * are shown.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.example.R
import com.example.data.local.entity.CachedUserProfile
import com.example.data.remote.model.AttendanceDayStatus
import com.example.data.remote.model.MonthlyAttendanceSummary
import com.example.data.repository.SkulexRepository
import com.example.data.repository.getStudentMonthlyAttendance
import com.example.ui.components.SkulexTopBar
import com.example.ui.theme.SkulexGoldLight
import com.example.ui.theme.SkulexTextMuted
import java.time.DayOfWeek
import java.time.Month
import java.time.format.TextStyle
import java.util.Locale

/** The months [getStudentMonthlyAttendance] holds; the last is the current one. */
private val TRACKED_MONTHS = listOf(8, 9, 10)

/**
 * The calendar cells, through statusColor, and the legend swatches in MonthContent both use these
 * colours, so changing one here changes both places.
 */
private val PresentColor = Color(0xFFC8E6C9)
private val AbsentColor = Color(0xFFFFCDD2)
private val OffColor = Color(0xFFE0E0E0)

/**
 * The [user]'s attendance by month: a month choice, the month's calendar (weeks start on Monday)
 * and its present, absent, leave and holiday/weekend counts, from [getStudentMonthlyAttendance].
 */
@Composable
fun StudentAttendanceTrackerScreen(
    user: CachedUserProfile,
    repository: SkulexRepository,
    currentLanguage: String,
    onToggleLanguage: () -> Unit,
    onBack: () -> Unit
) {
    // The month starts at TRACKED_MONTHS.last(), which is 10 with the list above. It uses
    // remember, not rememberSaveable, so the choice returns to that month whenever the composition
    // is recreated.
    var month by remember { mutableIntStateOf(TRACKED_MONTHS.last()) }
    // null means nothing has loaded yet. The summary is not cleared when the month changes, so the
    // previous month's grid stays visible until the new reply replaces it.
    var summary by remember { mutableStateOf<MonthlyAttendanceSummary?>(null) }
    // Keyed on month: choosing another month cancels the coroutine started for the previous month
    // and starts a new one. The call takes only the month; the user is not passed.
    LaunchedEffect(month) { summary = repository.getStudentMonthlyAttendance(month) }
    // This locale is built from the language code and names the months in the choice row and the
    // weekdays in the header. Toggling the language therefore relabels both.
    val locale = Locale(currentLanguage)

    Scaffold(topBar = {
        SkulexTopBar(title = stringResource(R.string.attendance_tracker), onToggleLanguage = onToggleLanguage, onBack = onBack)
    }) { padding ->
        Column(
            modifier = Modifier.padding(padding).fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Text(user.displayName, style = MaterialTheme.typography.titleMedium)
            // ChoiceRow gets no heading (null), the tracked months as its options, equality with
            // the current month as the selection test, and the full localized month name as each
            // label. A click only stores the month; the LaunchedEffect above does the loading.
            ChoiceRow(null, TRACKED_MONTHS, { it == month }, { Month.of(it).getDisplayName(TextStyle.FULL, locale) }) {
                month = it
            }
            // The calendar and counts appear only once a summary has arrived.
            summary?.let { MonthContent(it, locale) }
        }
    }
}

/**
 * Draws a loaded month: its name, a weekday header row, the calendar grid and the counts card. All
 * of these are emitted into the caller's Column, so that Column's 12dp spacing separates them.
 */
@Composable
private fun MonthContent(summary: MonthlyAttendanceSummary, locale: Locale) {
    // The month title comes from the summary as sent. It does not follow the locale used for the
    // choice-row labels.
    Text(summary.monthName, style = MaterialTheme.typography.titleMedium)
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(8.dp)) {
            Row {
                // DayOfWeek.entries runs from Monday to Sunday, which makes the grid start on
                // Monday. The summary's firstDayOffset must count its blank leading cells on that
                // same basis.
                DayOfWeek.entries.forEach { day ->
                    Text(
                        text = day.getDisplayName(TextStyle.SHORT, locale),
                        modifier = Modifier.weight(1f),
                        color = SkulexTextMuted,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.labelSmall
                    )
                }
            }
            (List(summary.firstDayOffset) { null } + summary.records).chunked(7).forEach { week ->
                Row {
                    // The records are padded with firstDayOffset nulls and cut into weeks of
                    // seven, which puts day one under its weekday. For example, an offset of 2
                    // makes the first week null, null, then records for days 1 to 5. The last week
                    // may hold fewer than seven entries, so getOrNull turns the missing cells into
                    // empty transparent boxes and every row keeps seven equal columns.
                    for (i in 0 until 7) {
                        val record = week.getOrNull(i)
                        // Each cell is made square with aspectRatio(1f) on one seventh of the
                        // width. A FUTURE day is transparent like a padding cell, but its day
                        // number is still drawn.
                        Box(
                            modifier = Modifier.weight(1f).aspectRatio(1f).padding(2.dp)
                                .background(record?.let { statusColor(it.status) } ?: Color.Transparent, RoundedCornerShape(6.dp)),
                            contentAlignment = Alignment.Center
                        ) {
                            if (record != null) Text(record.dayOfMonth.toString(), style = MaterialTheme.typography.bodySmall)
                        }
                    }
                }
            }
        }
    }
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            // The counts are read from the summary's own fields, not recounted from the records.
            // Each test tag matches the resource name of its label, for example "present_days".
            SummaryLine(PresentColor, stringResource(R.string.present_days), summary.daysPresent, "present_days")
            SummaryLine(AbsentColor, stringResource(R.string.absent_days), summary.daysAbsent, "absent_days")
            SummaryLine(SkulexGoldLight, stringResource(R.string.leave_days), summary.daysOnLeave, "leave_days")
            // Holidays and weekends share one line, matching the single OffColor that statusColor
            // gives both statuses.
            SummaryLine(OffColor, stringResource(R.string.holidays_weekend), summary.holidaysAndWeekends, "holidays_weekend")
        }
    }
}

/** A count of the summary, after a swatch of the colour its days have in the calendar. */
@Composable
private fun SummaryLine(color: Color, label: String, count: Int, tag: String) {
    // The swatch and spacer are measured first. StudentDetailRow's fillMaxWidth then takes the
    // width that is left, which puts the count at the right edge.
    Row(verticalAlignment = Alignment.CenterVertically) {
        Box(modifier = Modifier.size(14.dp).background(color, RoundedCornerShape(3.dp)))
        Spacer(modifier = Modifier.width(8.dp))
        StudentDetailRow(label, count.toString(), valueModifier = Modifier.testTag(tag))
    }
}

/**
 * This when is an exhaustive expression over AttendanceDayStatus, so a new status will not compile
 * until it gets a colour here. HOLIDAY and WEEKEND share OffColor, and FUTURE gets no fill.
 */
private fun statusColor(status: AttendanceDayStatus): Color = when (status) {
    AttendanceDayStatus.PRESENT -> PresentColor
    AttendanceDayStatus.ABSENT -> AbsentColor
    AttendanceDayStatus.LEAVE -> SkulexGoldLight
    AttendanceDayStatus.HOLIDAY, AttendanceDayStatus.WEEKEND -> OffColor
    AttendanceDayStatus.FUTURE -> Color.Transparent
}
