/*
 * Builds an attendance summary for one month from hard-coded data with no I/O. Month 8 selects
 * August 2026, month 9 selects September 2026, and every other value, invalid ones included,
 * selects October 2026. Each branch maps the day numbers to DayAttendanceRecord entries. Each
 * record gets a weekday from a fixed cycle and a status picked by ordered rules. Remarks and
 * in/out times are also set, with times only on PRESENT days. The branch then wraps the list in a
 * MonthlyAttendanceSummary whose positional counts are written by hand.
 */
package com.example.data.repository

import com.example.data.remote.model.AttendanceDayStatus
import com.example.data.remote.model.DayAttendanceRecord
import com.example.data.remote.model.MonthlyAttendanceSummary

import java.util.Locale

/**
 * month is not validated. For example, 0, 10 and 13 all return the October data.
 */
suspend fun SkulexRepository.getStudentMonthlyAttendance(month: Int): MonthlyAttendanceSummary {
    return when (month) {
        8 -> {
            // August 2026
            val days = (1..31).map { d ->
                val dateStr = "2026-08-%02d".format(Locale.US, d)
                // The weekday is (d - 1) % 7 counted from a Saturday on day 1. Day 2 gives 1, so
                // it is Sun, and days 2, 9, 16, 23 and 30 become Sundays.
                val dow = when ((d - 1) % 7) {
                    0 -> "Sat"
                    1 -> "Sun"
                    2 -> "Mon"
                    3 -> "Tue"
                    4 -> "Wed"
                    5 -> "Thu"
                    else -> "Fri"
                }
                // The first matching rule wins, so holidays take precedence over Sunday and Sunday
                // over the leave day. The result is 23 PRESENT, 5 WEEKEND, 2 HOLIDAY and 1 LEAVE.
                val status = when {
                    d == 15 -> AttendanceDayStatus.HOLIDAY // Independence Day
                    d == 28 -> AttendanceDayStatus.HOLIDAY // Festival Holiday
                    dow == "Sun" -> AttendanceDayStatus.WEEKEND
                    d == 20 -> AttendanceDayStatus.LEAVE // Casual leave
                    else -> AttendanceDayStatus.PRESENT
                }
                DayAttendanceRecord(
                    date = dateStr,
                    dayOfMonth = d,
                    dayOfWeek = dow,
                    status = status,
                    reasonOrRemarks = when {
                        d == 15 -> "Independence Day National Holiday"
                        d == 28 -> "Festival Holiday"
                        dow == "Sun" -> "Sunday Weekly Off"
                        d == 20 -> "Pre-approved Casual Leave (Family Event)"
                        else -> "Attended full school session"
                    },
                    inTime = if (status == AttendanceDayStatus.PRESENT) "08:35 AM" else null,
                    outTime = if (status == AttendanceDayStatus.PRESENT) "03:15 PM" else null,
                    isToday = false
                )
            }
            // These values are fixed, not counted from days, so edit them by hand whenever days
            // changes. 95.8f is 23 / 24 × 100 rounded to one place, as is September's, and
            // 71.4f is 5 / 7.
            MonthlyAttendanceSummary(
                "August 2026",
                2026,
                8,
                24,
                23,
                0,
                1,
                7,
                95.8f,
                14,
                5,
                days
            )
        }
        // September has 30 days, so day numbers 1..30 are used.
        9 -> {
            // September 2026
            val days = (1..30).map { d ->
                val dateStr = "2026-09-%02d".format(Locale.US, d)
                // Day 1 is a Tuesday here, so index 5 (days 6, 13, 20 and 27) gives the Sundays.
                val dow = when ((d - 1) % 7) {
                    0 -> "Tue"
                    1 -> "Wed"
                    2 -> "Thu"
                    3 -> "Fri"
                    4 -> "Sat"
                    5 -> "Sun"
                    else -> "Mon"
                }
                // Day 5 falls on Sat, day 16 on Wed and day 14 on Mon. None of them collide with a
                // Sunday, giving 23 PRESENT, 4 WEEKEND, 2 HOLIDAY and 1 ABSENT.
                val status = when {
                    d == 5 -> AttendanceDayStatus.HOLIDAY // Teachers Day
                    d == 16 -> AttendanceDayStatus.HOLIDAY
                    dow == "Sun" -> AttendanceDayStatus.WEEKEND
                    d == 14 -> AttendanceDayStatus.ABSENT // uninformed absence on Mon Sept 14
                    else -> AttendanceDayStatus.PRESENT
                }
                DayAttendanceRecord(
                    date = dateStr,
                    dayOfMonth = d,
                    dayOfWeek = dow,
                    status = status,
                    reasonOrRemarks = when {
                        d == 5 -> "Special Observance: Teachers' Day"
                        d == 16 -> "Official School Holiday"
                        d == 14 -> "Uninformed absence - Notification sent"
                        dow == "Sun" -> "Sunday Weekly Off"
                        else -> "Punctual attendance (6 periods attended)"
                    },
                    inTime = if (status == AttendanceDayStatus.PRESENT) "08:40 AM" else null,
                    outTime = if (status == AttendanceDayStatus.PRESENT) "03:15 PM" else null,
                    isToday = false
                )
            }
            // These arguments agree with the counts above: 24 is 23 present plus 1 absent, 1 is
            // the absence, 0 is leave, and 6 is 2 holidays plus 4 Sundays. August's 24, 23, 0, 1,
            // 7 follow the same pattern, with leave in place of absence.
            MonthlyAttendanceSummary(
                "September 2026",
                2026,
                9,
                24,
                23,
                1,
                0,
                6,
                95.8f,
                12,
                1,
                days
            )
        }
        else -> {
            // October 2026 Attendance (present/absent/holiday days)
            val days = (1..31).map { d ->
                val dateStr = "2026-10-%02d".format(Locale.US, d)
                // Day 1 is a Thursday, so index 3 (days 4, 11, 18 and 25) gives the Sundays.
                val dow = when ((d - 1) % 7) {
                    0 -> "Thu"
                    1 -> "Fri"
                    2 -> "Sat"
                    3 -> "Sun"
                    4 -> "Mon"
                    5 -> "Tue"
                    else -> "Wed"
                }
                // Past days up to Oct 9 are marked. Future days are FUTURE.
                val status = when {
                    // This rule must come first so that days after 9 skip the leave, absence and
                    // present rules. Because the 18..26 vacation rule precedes the Sunday rule,
                    // Sundays 18 and 25 become HOLIDAY, while Sunday 11 stays WEEKEND.
                    d > 9 && dow != "Sun" && d !in 18..26 -> AttendanceDayStatus.FUTURE
                    d in 18..26 -> AttendanceDayStatus.HOLIDAY // Durga Puja Holidays
                    d == 2 -> AttendanceDayStatus.HOLIDAY // Gandhi Jayanti
                    dow == "Sun" -> AttendanceDayStatus.WEEKEND
                    d == 6 -> AttendanceDayStatus.LEAVE // Medical Leave (Fever)
                    d == 8 -> AttendanceDayStatus.ABSENT // Unexcused Absence
                    // Up to day 9 this yields PRESENT on 1, 3, 5, 7 and 9, alongside holiday 2,
                    // Sunday 4, leave 6 and absence 8.
                    d <= 9 -> AttendanceDayStatus.PRESENT
                    else -> AttendanceDayStatus.FUTURE
                }

                // The remarks use their own order, separate from status. Days after 9 that are
                // neither Sundays nor vacation days get "Scheduled Academic Day".
                val remarks = when {
                    d == 9 -> "Present Today • RFID Gate Verified at 08:36 AM"
                    d == 1 -> "Present in all 6 periods (Regular Session)"
                    d == 2 -> "National Holiday: Gandhi Jayanti"
                    d in 18..26 -> "Official Autumn & Durga Puja Vacation"
                    d == 6 -> "Medical Leave (Fever) - Class teacher approved"
                    d == 8 -> "Unexcused Absence • SMS notification sent to Guardian"
                    d == 3 -> "Saturday half-day session attended"
                    d == 5 -> "Present • On-time arrival"
                    d == 7 -> "Present • Laboratory & Theory classes attended"
                    dow == "Sun" -> "Sunday Weekly Off"
                    else -> "Scheduled Academic Day"
                }

                // In and out times are keyed by day number, not by status, so they must be changed
                // together with the PRESENT days above. Only day 9 is flagged as today.
                DayAttendanceRecord(
                    date = dateStr,
                    dayOfMonth = d,
                    dayOfWeek = dow,
                    status = status,
                    reasonOrRemarks = remarks,
                    inTime = when (d) {
                        1 -> "08:42 AM"
                        3 -> "08:48 AM"
                        5 -> "08:35 AM"
                        7 -> "08:40 AM"
                        9 -> "08:36 AM"
                        else -> null
                    },
                    outTime = when (d) {
                        // Day 3 is the Saturday half-day, so it leaves earlier than the other
                        // present days.
                        1, 5, 7, 9 -> "03:15 PM"
                        3 -> "01:30 PM"
                        else -> null
                    },
                    isToday = d == 9
                )
            }
            // Counts cover only days 1..9. Here 7 is 5 present plus 1 absent plus 1 leave, and 2
            // is holiday 2 plus Sunday 4. FUTURE days are not counted.
            MonthlyAttendanceSummary(
                "October 2026",
                2026,
                10,
                7,
                5,
                1,
                1,
                2,
                71.4f,
                1,
                3,
                days
            )
        }
    }
}
