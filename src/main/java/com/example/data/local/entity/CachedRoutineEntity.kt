/*
 * Room entity for cached timetable rows, one per period, with day and times stored as plain
 * strings.
 */
package com.example.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Room assigns the key on insert because the default id 0 counts as unset.
 */
@Entity(tableName = "cached_routine")
data class CachedRoutineEntity(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val dayOfWeek: String,
    val periodNo: Int,
    val startTime: String,
    val endTime: String,
    val subjectName: String,
    val teacherName: String,
    val roomNo: String,
    val classSection: String
)
