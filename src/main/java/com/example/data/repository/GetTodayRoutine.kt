/*
 * Builds today's class routine as a fixed in-memory list of six periods, without touching the API
 * or database, so every call returns the same entries.
 */
package com.example.data.repository

import com.example.data.remote.model.RoutinePeriodItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun SkulexRepository.getTodayRoutine(): List<RoutinePeriodItem> {
    // Fixed sample routine for today
    return withContext(Dispatchers.IO) {
        // Only the second period sets isCurrent to true; the flag is hard-coded here and is not
        // derived from the clock or the listed times.
        listOf(
            RoutinePeriodItem(1, "09:30 AM", "10:15 AM", "Mathematics", "Anup Mitra", "Class VI", isCurrent = false),
            RoutinePeriodItem(2, "10:15 AM", "11:00 AM", "English Grammar", "P. N. Rao", "Class VI", isCurrent = true),
            RoutinePeriodItem(3, "11:00 AM", "11:45 AM", "Physical Science", "Dr. T. Iyer", "Class VII", isCurrent = false),
            RoutinePeriodItem(4, "11:45 AM", "12:30 PM", "History & Civics", "V. Nair", "Class VI", isCurrent = false),
            RoutinePeriodItem(5, "01:00 PM", "01:40 PM", "Life Science", "L. Joshi", "Class VIII", isCurrent = false),
            RoutinePeriodItem(6, "01:40 PM", "02:20 PM", "Computer Science", "H. Kulkarni", "Class IX", isCurrent = false)
        )
    }
}
