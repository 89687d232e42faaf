/*
 * Orders students by roll parsed as an integer, so numeric rolls sort numerically rather than as
 * text.
 */
package com.example.data.repository

import com.example.data.remote.model.StudentWithMarksItem

import kotlin.comparisons.compareValues

internal class StudentRollComparator : Comparator<StudentWithMarksItem> {
    override fun compare(a: StudentWithMarksItem, b: StudentWithMarksItem): Int {
        // Non-numeric rolls rank last as 9999.
        val rA = a.roll.toIntOrNull() ?: 9999
        val rB = b.roll.toIntOrNull() ?: 9999
        // For example, rolls "9" and "10" compare as 9 before 10, and any two non-numeric rolls
        // tie.
        return compareValues(rA, rB)
    }
}
