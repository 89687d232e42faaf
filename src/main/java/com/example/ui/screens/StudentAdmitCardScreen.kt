/*
 * Renders the admit card only from the cached profile, with no network call. A bordered card holds
 * the school name, a heading, a divider and label–value rows. StudentDetailRow and classAndSection
 * are also used by the attendance tracker and the marksheet, so a change to either affects those
 * screens as well.
 */
package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.example.R
import com.example.data.local.entity.CachedUserProfile
import com.example.ui.components.SkulexTopBar
import com.example.ui.theme.SkulexMaroonPrimary
import com.example.ui.theme.SkulexTextDark
import com.example.ui.theme.SkulexTextMuted

/**
 * The signed-in student's admit card, from what the cached [user] holds: school, name, student id,
 * class and section, roll number and session.
 */
@Composable
fun StudentAdmitCardScreen(
    user: CachedUserProfile,
    currentLanguage: String,
    onToggleLanguage: () -> Unit,
    onBack: () -> Unit
) {
    Scaffold(topBar = {
        SkulexTopBar(title = stringResource(R.string.admit_card), onToggleLanguage = onToggleLanguage, onBack = onBack)
    }) { padding ->
        OutlinedCard(
            modifier = Modifier.padding(padding).padding(16.dp).fillMaxWidth(),
            border = BorderStroke(2.dp, SkulexMaroonPrimary)
        ) {
            Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(
                    text = user.schoolName,
                    modifier = Modifier.fillMaxWidth(),
                    style = MaterialTheme.typography.titleLarge,
                    color = SkulexMaroonPrimary,
                    textAlign = TextAlign.Center
                )
                Text(
                    text = stringResource(R.string.admit_card),
                    modifier = Modifier.fillMaxWidth(),
                    style = MaterialTheme.typography.titleMedium,
                    textAlign = TextAlign.Center
                )
                HorizontalDivider()
                StudentDetailRow(stringResource(R.string.student_name), user.displayName)
                StudentDetailRow(stringResource(R.string.student_id), user.uid.toString())
                // A null class or section becomes empty before the join, and classAndSection drops
                // blank parts. A profile with class "VII" and no section therefore shows "VII",
                // not "VII / ".
                StudentDetailRow(stringResource(R.string.class_section), classAndSection(user.className.orEmpty(), user.sectionName.orEmpty()))
                // A null roll number shows an empty value next to its label; the row itself is
                // never hidden.
                StudentDetailRow(stringResource(R.string.roll_no), user.rollNo.orEmpty())
                // The session year is passed through without a null fallback, unlike the fields
                // above.
                StudentDetailRow(stringResource(R.string.academic_session), user.sessionYear)
            }
        }
    }
}

/** One "label … value" line of the student screens; [valueModifier] goes on the value's text. */
@Composable
internal fun StudentDetailRow(label: String, value: String, valueModifier: Modifier = Modifier) {
    // SpaceBetween pushes the label to the start and the value to the end. Neither Text is
    // weighted, so each one takes its own natural width.
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
        Text(label, color = SkulexTextMuted, style = MaterialTheme.typography.bodyMedium)
        // valueModifier is applied only to the value Text. Callers can tag the value for tests
        // without tagging the label; the attendance counts and the marksheet total do this.
        Text(value, modifier = valueModifier, color = SkulexTextDark, fontWeight = FontWeight.SemiBold)
    }
}

/** "VII / A"; a blank part is left out. */
internal fun classAndSection(className: String, sectionName: String): String =
    listOf(className, sectionName).filter { it.isNotBlank() }.joinToString(" / ")
