/*
 * Signs out by calling the repository's logout; being private, it is visible only inside this
 * file.
 */
package com.example

import com.example.data.repository.SkulexRepository

/**
 * Only delegates to the repository; screen and error state stay unchanged.
 */
private suspend fun logoutFromDashboard(repository: SkulexRepository) {
    repository.logout()
}
