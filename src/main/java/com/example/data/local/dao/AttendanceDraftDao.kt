/*
 * Keeps attendance drafts on the device with a sync flag: a draft stays pending while isSynced is
 * 0, and markDraftSynced sets it to 1 so the draft drops out of getPendingSyncDrafts.
 */
package com.example.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.example.data.local.entity.AttendanceDraftEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface AttendanceDraftDao {
    /**
     * Returns the SQLite row id of the stored row, and a conflicting row is replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertDraft(draft: AttendanceDraftEntity): Long

    @Query("SELECT * FROM attendance_drafts ORDER BY createdAt DESC")
    fun getAllDrafts(): Flow<List<AttendanceDraftEntity>>

    @Query("SELECT * FROM attendance_drafts WHERE isSynced = 0")
    suspend fun getPendingSyncDrafts(): List<AttendanceDraftEntity>

    @Delete
    suspend fun deleteDraft(draft: AttendanceDraftEntity)

    @Query("UPDATE attendance_drafts SET isSynced = 1 WHERE id = :draftId")
    suspend fun markDraftSynced(draftId: Long)
}
