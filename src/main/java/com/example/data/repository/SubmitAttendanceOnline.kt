package com.example.data.repository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Always reports success; no request is sent
suspend fun SkulexRepository.submitAttendanceOnline(): Boolean {
    // Takes no records, so no draft's isSynced flag changes here.
    return withContext(Dispatchers.IO) {
        true
    }
}
