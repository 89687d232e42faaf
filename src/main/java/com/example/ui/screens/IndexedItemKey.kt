/*
 * Turns a per-student key function into one taking a list index; an out-of-range index throws from
 * List.get.
 */
package com.example.ui.screens

import com.example.data.remote.model.StudentAttendanceRecordItem

class IndexedItemKey(
    private val items: List<StudentAttendanceRecordItem>,
    private val keyFactory: (StudentAttendanceRecordItem) -> Any
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return keyFactory(items[index])
    }
}
