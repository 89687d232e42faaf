/*
 * Room entity for offline attendance drafts: each row holds one section's records for a date as
 * JSON, with a sync flag.
 */
package com.example.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * With autoGenerate, Room treats the default id 0 as unset and assigns a key on insert.
 */
@Entity(tableName = "attendance_drafts")
data class AttendanceDraftEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val idempotencyKey: String,
    val schoolId: Int,
    val classId: Int,
    val className: String,
    val sectionId: Int,
    val sectionName: String,
    val date: String,
    val recordsJson: String,          // JSON-serialized attendance records
    val isSynced: Boolean = false,
    val createdAt: Long = System.currentTimeMillis()
)
