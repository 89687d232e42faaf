/*
 * Holds one month's attendance summary from the API: day counts by category, a percentage, a
 * streak, the month's first-day offset, and one DayAttendanceRecord per entry in records.
 */
package com.example.data.remote.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * No property has a default or a nullable type, so every key must be present and non-null in the
 * JSON.
 */
@JsonClass(generateAdapter = true)
data class MonthlyAttendanceSummary(
    @Json(name = "month_name") val monthName: String,
    @Json(name = "year") val year: Int,
    @Json(name = "month") val month: Int,
    @Json(name = "total_working_days") val totalWorkingDays: Int,
    @Json(name = "days_present") val daysPresent: Int,
    @Json(name = "days_absent") val daysAbsent: Int,
    @Json(name = "days_on_leave") val daysOnLeave: Int,
    @Json(name = "holidays_and_weekends") val holidaysAndWeekends: Int,
    @Json(name = "attendance_percentage") val attendancePercentage: Float,
    @Json(name = "current_streak") val currentStreak: Int,
    @Json(name = "first_day_day_of_week_offset") val firstDayOffset: Int,
    @Json(name = "records") val records: List<DayAttendanceRecord>
)
