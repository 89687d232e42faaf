/*
 * Builds the student's home on the shared DashboardScaffold: six navigation tiles, then a trailing
 * block with the profile card, today's schedule and the fee list. The profile card owns an
 * open/closed flag and passes it to the editor. The editor keeps its own field states, seeded from
 * the profile, and hands them all to saveEditedStudentProfile. The fee list copies the incoming
 * fees into local state, which refreshStudentFees can replace. Both network actions run in
 * coroutines scoped to the composition, and each action's button is disabled while its busy flag
 * is set.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBox
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import com.example.R
import com.example.data.local.entity.CachedUserProfile
import com.example.data.remote.model.FeeInvoiceItem
import com.example.data.remote.model.RoutinePeriodItem
import com.example.ui.theme.SkulexTextMuted
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * The student's home: who is logged in, the profile with its editor, the ways into results, admit
 * card, fees, routine, notices and attendance, today's [routine], and the [fees], which the
 * refresh button reloads from the server.
 */
@Composable
fun StudentDashboardScreen(
    user: CachedUserProfile,
    routine: List<RoutinePeriodItem>,
    fees: List<FeeInvoiceItem>,
    currentLanguage: String,
    onToggleLanguage: () -> Unit,
    onViewResults: () -> Unit,
    onViewAdmitCard: () -> Unit,
    onViewFees: () -> Unit,
    onViewRoutine: () -> Unit,
    onViewNotices: () -> Unit,
    onViewAttendance: () -> Unit,
    onLogout: () -> Unit
) {
    val tiles = listOf(
        facilityTile(R.string.my_results, Icons.Default.Star, onViewResults),
        facilityTile(R.string.admit_card, Icons.Default.AccountBox, onViewAdmitCard),
        facilityTile(R.string.fees_dues, Icons.Default.ShoppingCart, onViewFees),
        facilityTile(R.string.class_routine, Icons.Default.DateRange, onViewRoutine),
        facilityTile(R.string.notice_board, Icons.Default.Notifications, onViewNotices),
        facilityTile(R.string.attendance_tracker, Icons.Default.CheckCircle, onViewAttendance)
    )
    // The trailing lambda supplies content that the parent dashboard does not have. Its three
    // blocks are emitted in this order.
    DashboardScaffold(R.string.student_dashboard, user, onToggleLanguage, onLogout, tiles) {
        StudentProfileCard(user)
        TodaySchedule(routine)
        StudentFees(user, fees)
    }
}

/** The profile as stored; "edit profile" opens the editor below it. */
@Composable
private fun StudentProfileCard(user: CachedUserProfile) {
    // Uses plain remember, so the editor is closed again whenever this card leaves the
    // composition. The flag is passed down as the MutableState itself, which lets the editor close
    // itself after saving.
    val editing = remember { mutableStateOf(false) }
    Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(stringResource(R.string.my_profile), style = MaterialTheme.typography.titleMedium, modifier = Modifier.weight(1f))
                // The button toggles. Pressing it while the editor is open closes it and discards
                // unsaved edits, because the editor's remembered field states leave the
                // composition with it.
                TextButton(onClick = { editing.value = !editing.value }) { Text(stringResource(R.string.edit_profile)) }
            }
            // Shows only the stored values, and a null field prints an empty value after its
            // label. Edits made in the editor appear here only after the caller passes back the
            // stored user.
            listOf(
                R.string.father_name to user.fatherName,
                R.string.gender to user.gender,
                R.string.date_of_birth to user.dob,
                R.string.contact_no to user.contactNo
            ).forEach { (label, value) -> Text("${stringResource(label)}: ${value.orEmpty()}") }
            if (editing.value) StudentProfileEditor(user, editing)
        }
    }
}

/**
 * The fields of the profile and a new password; saving stores the profile, resets the password
 * when one is typed, and closes the editor ([isOpen]). The stored user comes back through the
 * caller's `user`.
 */
@Composable
private fun StudentProfileEditor(user: CachedUserProfile, isOpen: MutableState<Boolean>) {
    // The context is read during composition because the save coroutine needs it and cannot read a
    // composition local itself.
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Each field state is seeded once from user, and null values become empty text. remember has
    // no key, so if user changes while the editor is open, the fields keep their earlier text.
    val displayName = remember { mutableStateOf(user.displayName) }
    val fatherName = remember { mutableStateOf(user.fatherName.orEmpty()) }
    val gender = remember { mutableStateOf(user.gender.orEmpty()) }
    val dob = remember { mutableStateOf(user.dob.orEmpty()) }
    val contactNo = remember { mutableStateOf(user.contactNo.orEmpty()) }
    val avatar = remember { mutableStateOf(user.avatarUrl.orEmpty()) }
    // The password field is never seeded from the profile, so it is empty every time the editor
    // opens.
    val newPassword = remember { mutableStateOf("") }
    val isSaving = remember { mutableStateOf(false) }
    Column(Modifier.padding(top = 8.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // Pairing each label with its state lets one loop build all six single-line fields. Adding
        // a field means adding a state above, a pair here and an argument to the save call.
        listOf(
            R.string.profile_name to displayName,
            R.string.father_name to fatherName,
            R.string.gender to gender,
            R.string.date_of_birth to dob,
            R.string.contact_no to contactNo,
            R.string.avatar_link to avatar
        ).forEach { (label, state) ->
            OutlinedTextField(state.value, { state.value = it }, Modifier.fillMaxWidth(), label = { Text(stringResource(label)) }, singleLine = true)
        }
        OutlinedTextField(
            newPassword.value, { newPassword.value = it }, Modifier.fillMaxWidth(),
            label = { Text(stringResource(R.string.new_password_optional)) },
            singleLine = true,
            visualTransformation = PasswordVisualTransformation()
        )
        Button(
            onClick = {
                isSaving.value = true
                scope.launch {
                    // The arguments are positional: a close callback, the open flag itself, the
                    // password, the six field states in the same order as the field list, then the
                    // busy flag. The six states all have the same type, so swapping two of them
                    // would still compile.
                    saveEditedStudentProfile(context, user, { isOpen.value = false }, isOpen, newPassword,
                        displayName, fatherName, gender, dob, contactNo, avatar, isSaving)
                }
            },
            enabled = !isSaving.value
        ) { Text(stringResource(R.string.save_profile)) }
    }
}

/** The invoices received, replaced by the server's list on refresh. */
@Composable
private fun StudentFees(user: CachedUserProfile, fees: List<FeeInvoiceItem>) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Both states are keyed on what they copy. A new user or a new fees list from the caller
    // replaces the local copy and discards any refreshed list. Otherwise, a refreshed list stays
    // in place across recompositions.
    val currentUser = remember(user) { mutableStateOf(user) }
    val feesList = remember(fees) { mutableStateOf(fees) }
    val isRefreshing = remember { mutableStateOf(false) }
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(stringResource(R.string.fees_dues), style = MaterialTheme.typography.titleMedium, modifier = Modifier.weight(1f))
        // refreshStudentFees receives the busy flag, the current user and the list state. The
        // button stays disabled while isRefreshing is true.
        TextButton(
            onClick = { scope.launch { refreshStudentFees(context, isRefreshing, currentUser, feesList) } },
            enabled = !isRefreshing.value
        ) { Text(stringResource(R.string.refresh)) }
    }
    // An empty list shows no_data, and the forEach below then draws nothing.
    if (feesList.value.isEmpty()) Text(stringResource(R.string.no_data), color = SkulexTextMuted)
    feesList.value.forEach { fee ->
        Card(Modifier.fillMaxWidth()) {
            Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    Text(fee.feeType)
                    // The invoice id and due date are joined by a middle dot, both as received.
                    Text("${fee.invoiceId} · ${fee.dueDate}", style = MaterialTheme.typography.bodySmall, color = SkulexTextMuted)
                }
                Column(horizontalAlignment = Alignment.End) {
                    // Locale.US fixes the decimal point and two decimal places on every device
                    // locale, so 1500.5 shows as "1500.50". No currency symbol is added.
                    Text(String.format(Locale.US, "%.2f", fee.amount))
                    Text(fee.status, style = MaterialTheme.typography.bodySmall)
                }
            }
        }
    }
}
