package com.example.data.repository

import com.example.data.remote.model.StudentWithMarksItem

import kotlin.comparisons.compareValues

internal class StudentRollComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        // Every T must be a StudentWithMarksItem at runtime; non-numeric rolls rank last as 9999.
        val rA = (a as StudentWithMarksItem).roll.toIntOrNull() ?: 9999
        val rB = (b as StudentWithMarksItem).roll.toIntOrNull() ?: 9999
        return compareValues(rA, rB)
    }
}
