/*
 * Runs a login through the repository and maps the Result onto Compose state: loading ends either
 * way, a failure fills the error text, and a success switches screens.
 */
package com.example

import androidx.compose.runtime.MutableState
import com.example.data.repository.SkulexRepository

suspend fun loginToDashboard(repository: SkulexRepository, code: String, username: String, password: String, role: String, isAuthLoading: MutableState<Boolean>, authError: MutableState<String>, currentScreen: MutableState<String>) {
    val result = repository.login(code, username, password, role)
    // Cleared before branching, so loading ends on both success and failure.
    isAuthLoading.value = false
    if (result.isFailure) {
        // A null exception message falls back to the fixed text.
        authError.value = result.exceptionOrNull()?.message ?: "Login failed"
    } else {
        // authError is not reset on success, so a message from an earlier failed login stays set.
        currentScreen.value = "DASHBOARD"
    }
}
