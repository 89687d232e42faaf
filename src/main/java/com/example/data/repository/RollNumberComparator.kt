/*
 * Sorting with this comparator puts numeric rolls in ascending order, with non-numeric or blank
 * rolls after them; "07" and "7" compare equal, as do any two non-numeric rolls.
 */
package com.example.data.repository

import com.example.data.remote.model.StudentAttendanceRecordItem
import kotlin.comparisons.compareValues

/**
 * Orders records by numeric roll number; a roll that is not a number counts as 9999.
 */
class RollNumberComparator : Comparator<StudentAttendanceRecordItem> {
    override fun compare(a: StudentAttendanceRecordItem, b: StudentAttendanceRecordItem): Int {
        val numA = a.roll.toIntOrNull() ?: 9999
        val numB = b.roll.toIntOrNull() ?: 9999
        return compareValues(numA, numB)
    }
}
