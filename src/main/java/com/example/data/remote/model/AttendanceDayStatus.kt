/*
 * Enumerates six possible attendance statuses for a day, carrying no data.
 */
package com.example.data.remote.model

enum class AttendanceDayStatus {
    PRESENT, ABSENT, LEAVE, HOLIDAY, WEEKEND, FUTURE
}
