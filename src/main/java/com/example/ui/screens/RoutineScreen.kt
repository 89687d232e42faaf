/*
 * Lists the periods of a schedule as cards in the order given, without sorting them. Each card
 * shows the period number in a dark circle, then the subject, time range, teacher and room. A
 * period flagged isCurrent gets a gold container, a current_period label at the end of its row and
 * the selected semantics property, which lets accessibility services and tests find it. Only the
 * top bar uses the language callback.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.R
import com.example.data.remote.model.RoutinePeriodItem
import com.example.ui.components.SkulexTopBar
import com.example.ui.theme.SkulexGoldLight
import com.example.ui.theme.SkulexMaroonDark
import com.example.ui.theme.SkulexMaroonPrimary
import com.example.ui.theme.SkulexTextMuted

/**
 * The periods of [schedule] in order; the current one (`isCurrent`) is highlighted, labelled
 * `current_period` and reported as selected.
 */
@Composable
fun RoutineScreen(
    schedule: List<RoutinePeriodItem>,
    currentLanguage: String,
    onToggleLanguage: () -> Unit,
    onBack: () -> Unit
) {
    Scaffold(topBar = {
        SkulexTopBar(title = stringResource(R.string.class_routine), onToggleLanguage = onToggleLanguage, onBack = onBack)
    }) { padding ->
        LazyColumn(
            modifier = Modifier.padding(padding).fillMaxSize(),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // An empty schedule renders an empty list with no placeholder. Every period that
            // carries isCurrent is highlighted; nothing here limits the highlight to one period.
            // selected is set on the whole card, not only on the label.
            items(schedule, contentType = DefaultContentType) { period ->
                Card(
                    modifier = Modifier.fillMaxWidth().semantics { selected = period.isCurrent },
                    colors = if (period.isCurrent) CardDefaults.cardColors(containerColor = SkulexGoldLight) else CardDefaults.cardColors()
                ) {
                    // The row runs in this order: number badge, spacer, then a text column that
                    // takes the remaining width, then the optional label.
                    Row(modifier = Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                        // The badge is a fixed 36dp circle. The number is centred in it and does
                        // not change the badge's size.
                        Box(
                            modifier = Modifier.size(36.dp).background(SkulexMaroonDark, CircleShape),
                            contentAlignment = Alignment.Center
                        ) { Text(period.periodNo.toString(), color = SkulexGoldLight, fontWeight = FontWeight.Bold) }
                        Spacer(modifier = Modifier.width(12.dp))
                        // In a Row, weighted children are measured after the unweighted ones, so
                        // the badge and the label get their widths first. Long subject or teacher
                        // text then wraps inside this column instead of pushing the label out of
                        // the row.
                        Column(modifier = Modifier.weight(1f)) {
                            Text(period.subjectName, style = MaterialTheme.typography.titleMedium)
                            // Start and end times are shown as received, joined by an en dash. No
                            // parsing or time-zone handling happens.
                            Text("${period.startTime} – ${period.endTime}", color = SkulexTextMuted)
                            Text("${period.teacherName} • ${period.roomNo}", color = SkulexTextMuted, style = MaterialTheme.typography.bodySmall)
                        }
                        // The label gives a text cue next to the container colour, so the current
                        // period is not marked by colour alone.
                        if (period.isCurrent) {
                            Text(stringResource(R.string.current_period), color = SkulexMaroonPrimary, fontWeight = FontWeight.Bold)
                        }
                    }
                }
            }
        }
    }
}
