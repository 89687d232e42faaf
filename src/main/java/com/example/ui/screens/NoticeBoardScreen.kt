/*
 * Shows the cached notices as a scrolling list of cards under the shared top bar. The list is
 * sorted once for each new notices list by the date that noticeDate parses, so the newest cards
 * come first and notices whose date does not parse fall to the end. Each card still prints the
 * date text as stored, not the parsed value. A new formatter is built for every noticeDate call,
 * so no formatter instance is shared between calls.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.example.R
import com.example.data.local.entity.CachedNoticeEntity
import com.example.ui.components.SkulexTopBar
import com.example.ui.theme.SkulexMaroonPrimary
import com.example.ui.theme.SkulexTextMuted
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The [notices], newest first by their date, or `no_data` when there are none.
 */
@Composable
fun NoticeBoardScreen(
    notices: List<CachedNoticeEntity>,
    currentLanguage: String,
    onToggleLanguage: () -> Unit,
    onBack: () -> Unit
) {
    // remember keyed on notices reruns the sort only when a different list arrives, not on every
    // recomposition. sortedByDescending is stable and a null date sorts below any real date, so
    // notices with equal dates, and all unparsable ones, keep their incoming order. parse with a
    // ParsePosition returns null instead of throwing, and it stops where the pattern ends, so text
    // after the year is ignored.
    val newestFirst = remember(notices) { notices.sortedByDescending { noticeDate(it.date) } }
    Scaffold(topBar = {
        SkulexTopBar(title = stringResource(R.string.notice_board), onToggleLanguage = onToggleLanguage, onBack = onBack)
    }) { padding ->
        LazyColumn(
            modifier = Modifier.padding(padding).fillMaxSize(),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // An empty list shows a single no_data row. items below then adds nothing, so the
            // placeholder and the cards never show together.
            if (newestFirst.isEmpty()) item { Text(stringResource(R.string.no_data)) }
            // contentType lets the LazyColumn reuse card compositions when the notices scroll
            // past.
            items(newestFirst, contentType = DefaultContentType) { notice ->
                Card(modifier = Modifier.fillMaxWidth()) {
                    Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                        Text(
                            text = notice.title,
                            modifier = Modifier.testTag("notice_title"),
                            style = MaterialTheme.typography.titleMedium,
                            color = SkulexMaroonPrimary
                        )
                        // One muted line joins date, category and priority exactly as stored, in
                        // the shape "date • category • priority". No field is formatted or
                        // checked.
                        Text(
                            text = "${notice.date} • ${notice.category} • ${notice.priority}",
                            color = SkulexTextMuted,
                            style = MaterialTheme.typography.bodySmall
                        )
                        Text(notice.content, style = MaterialTheme.typography.bodyMedium)
                    }
                }
            }
        }
    }
}

/**
 * A notice's date in the form the repository writes it ("dd MMM yyyy", default locale), or null
 * when it has another form; those sort last.
 */
private fun noticeDate(date: String) = SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).parse(date, ParsePosition(0))
