/*
 * Defines a Room table that caches user profiles keyed by uid, with permissions stored as a JSON
 * string and optional student details that default to null.
 */
package com.example.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Because uid is the primary key, two profiles with the same uid cannot exist as separate rows.
 * lastUpdated is set when the object is constructed, not when it is saved.
 */
@Entity(tableName = "cached_user_profile")
data class CachedUserProfile(
    @PrimaryKey val uid: Int,
    val schoolId: Int,
    val schoolCode: String,
    val schoolName: String,
    val username: String,
    val role: String,
    val displayName: String,
    val avatarUrl: String?,
    val permissionsJson: String, // permissions serialized as JSON
    val sessionYear: String,
    // Extra student fields
    val classId: Int? = null,
    val className: String? = null,
    val sectionId: Int? = null,
    val sectionName: String? = null,
    val rollNo: String? = null,
    val fatherName: String? = null,
    val gender: String? = null,
    val dob: String? = null,
    val contactNo: String? = null,
    val lastUpdated: Long = System.currentTimeMillis()
)
