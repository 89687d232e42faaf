/*
 * Orders exam items ascending by examKey through compareValues, which ranks a null key below any
 * other.
 */
package com.example.data.repository

import com.example.data.remote.model.ExamItemInfo

class ExamKeyComparator : Comparator<ExamItemInfo> {
    override fun compare(a: ExamItemInfo, b: ExamItemInfo): Int {
        val keyA = a.examKey
        val keyB = b.examKey
        return compareValues(keyA, keyB)
    }
}
