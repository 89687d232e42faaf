/*
 * Caches notices locally: insertNotices writes a batch and replaces conflicting rows,
 * getAllNotices streams the table by date, newest first, and clearNotices empties it, which
 * removes notices a later batch leaves out.
 */
package com.example.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.example.data.local.entity.CachedNoticeEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface NoticeDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertNotices(notices: List<CachedNoticeEntity>)

    @Query("SELECT * FROM cached_notices ORDER BY date DESC")
    fun getAllNotices(): Flow<List<CachedNoticeEntity>>

    @Query("DELETE FROM cached_notices")
    suspend fun clearNotices()
}
