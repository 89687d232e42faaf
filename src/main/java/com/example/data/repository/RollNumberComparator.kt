package com.example.data.repository

import kotlin.comparisons.compareValues

/**
 * Orders records by numeric roll number; a roll that is not a number counts as 9999.
 */
class RollNumberComparator : Comparator<com.example.data.remote.model.StudentAttendanceRecordItem> {
    override fun compare(a: com.example.data.remote.model.StudentAttendanceRecordItem, b: com.example.data.remote.model.StudentAttendanceRecordItem): Int {
        val numA = a.roll.toIntOrNull() ?: 9999
        val numB = b.roll.toIntOrNull() ?: 9999
        return compareValues(numA, numB)
    }
}
