/*
 * Room entity for cached notices, keyed by a caller-supplied string id.
 */
package com.example.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Rows built without them get no attachment URL and start unread.
 */
@Entity(tableName = "cached_notices")
data class CachedNoticeEntity(
    @PrimaryKey val id: String,
    val title: String,
    val content: String,
    val date: String,
    val category: String,
    val priority: String,
    val attachmentUrl: String? = null,
    val isRead: Boolean = false
)
