package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import com.example.R
import com.example.data.repository.SkulexRepository
import com.example.data.repository.fetchSchoolData
import com.example.data.repository.resetPassword
import com.example.ui.components.SkulexTopBar
import com.example.ui.theme.SkulexTextMuted
import kotlinx.coroutines.launch

/** The roles a user signs in as: the value sent to the server, and its label. */
private val loginRoles = listOf(
    "student" to R.string.role_student,
    "teacher" to R.string.role_teacher,
    "parent" to R.string.role_parent,
    "accountant" to R.string.role_accountant,
    "admin" to R.string.role_admin
)

/**
 * The sign-in form: school code, username, password and role, then [onLogin].
 *
 * The school is saved through [onSchoolSelected] as a (code, name) pair: a typed code gets its
 * name from the server (`fetchSchoolData`, on the keyboard's Done or at login); as the registry
 * ([schoolsList]) names schools only, a name picked from it is saved with the code in the field.
 * The saved choice ([selectedSchoolCode], [selectedSchoolName]) fills the form at the next start.
 * Forgot password resets a password through the repository and shows the server's answer.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun LoginScreen(
    selectedSchoolCode: String?,
    selectedSchoolName: String?,
    schoolsList: List<String>,
    isLoading: Boolean,
    errorMessage: String?,
    onSchoolSelected: (String, String) -> Unit,
    onLogin: (code: String, username: String, password: String, role: String) -> Unit,
    currentLanguage: String,
    onToggleLanguage: () -> Unit
) {
    val context = LocalContext.current
    val repository = remember { SkulexRepository(context.applicationContext) }
    val scope = rememberCoroutineScope()
    var code by remember { mutableStateOf(selectedSchoolCode.orEmpty()) }
    var username by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var role by remember { mutableStateOf(loginRoles.first().first) }
    var schoolsOpen by remember { mutableStateOf(false) }
    var resetOpen by remember { mutableStateOf(false) }
    var resetUid by remember { mutableStateOf("") }
    var newPassword by remember { mutableStateOf("") }
    var resetAnswer by remember { mutableStateOf<String?>(null) }

    suspend fun chooseCode() {
        val typed = code.trim()
        repository.fetchSchoolData(typed)?.let { name -> onSchoolSelected(typed, name) }
    }

    Scaffold(topBar = { SkulexTopBar(title = stringResource(R.string.login_title), onToggleLanguage = onToggleLanguage) }) { padding ->
        Column(
            modifier = Modifier.padding(padding).fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Text(stringResource(R.string.login_subtitle), color = SkulexTextMuted)
            LoginField(code, { code = it }, R.string.school_code, R.string.school_code_hint,
                onDone = { scope.launch { chooseCode() } })
            Box {
                OutlinedButton(onClick = { schoolsOpen = true }, modifier = Modifier.fillMaxWidth()) {
                    Text(selectedSchoolName ?: stringResource(R.string.select_school))
                }
                DropdownMenu(expanded = schoolsOpen, onDismissRequest = { schoolsOpen = false }) {
                    schoolsList.forEach { name ->
                        DropdownMenuItem(text = { Text(name) }, onClick = {
                            schoolsOpen = false
                            onSchoolSelected(code.trim(), name)
                        })
                    }
                }
            }
            LoginField(username, { username = it }, R.string.username, R.string.username_hint)
            LoginField(password, { password = it }, R.string.password, R.string.password_hint, isPassword = true)
            FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                loginRoles.forEach { (value, label) ->
                    FilterChip(selected = role == value, onClick = { role = value }, label = { Text(stringResource(label)) })
                }
            }
            errorMessage?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            Button(
                onClick = {
                    scope.launch {
                        if (code.trim() != selectedSchoolCode) chooseCode()
                        onLogin(code.trim(), username.trim(), password, role)
                    }
                },
                enabled = !isLoading,
                modifier = Modifier.fillMaxWidth()
            ) {
                Text(stringResource(if (isLoading) R.string.loading else R.string.btn_login))
            }
            TextButton(onClick = { resetOpen = !resetOpen }) { Text(stringResource(R.string.forgot_password)) }
            if (resetOpen) {
                LoginField(resetUid, { resetUid = it }, R.string.user_id)
                LoginField(newPassword, { newPassword = it }, R.string.new_password, isPassword = true)
                OutlinedButton(onClick = {
                    scope.launch {
                        resetAnswer = repository.resetPassword(code, resetUid, newPassword)
                            .fold({ it }, { it.message })
                    }
                }) { Text(stringResource(R.string.reset_password)) }
                resetAnswer?.let { Text(it) }
            }
        }
    }
}

/** A one-line field with its [label] (and [hint]); a password field hides what is typed. */
@Composable
private fun LoginField(
    value: String,
    onValueChange: (String) -> Unit,
    label: Int,
    hint: Int? = null,
    isPassword: Boolean = false,
    onDone: (() -> Unit)? = null
) {
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        label = { Text(stringResource(label)) },
        placeholder = hint?.let { { Text(stringResource(it)) } },
        singleLine = true,
        visualTransformation = if (isPassword) PasswordVisualTransformation() else VisualTransformation.None,
        keyboardOptions = KeyboardOptions(
            keyboardType = if (isPassword) KeyboardType.Password else KeyboardType.Text,
            imeAction = if (onDone != null) ImeAction.Done else ImeAction.Default
        ),
        keyboardActions = KeyboardActions(onDone = { onDone?.invoke() }),
        modifier = Modifier.fillMaxWidth()
    )
}
