/*
 * Turns a per-student content-type function into one taking a list index; an out-of-range index
 * throws from List.get.
 */
package com.example.ui.screens

import com.example.data.remote.model.StudentAttendanceRecordItem

class IndexedContentType(
    private val contentTypeFactory: (StudentAttendanceRecordItem) -> Any?,
    private val items: List<StudentAttendanceRecordItem>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentTypeFactory(items[index])
    }
}
