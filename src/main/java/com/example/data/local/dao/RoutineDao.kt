/*
 * Caches the class routine locally: insertRoutines writes a batch and replaces conflicting rows,
 * getAllRoutine streams every row by period number, and clearRoutine empties the table.
 */
package com.example.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.example.data.local.entity.CachedRoutineEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface RoutineDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertRoutines(routines: List<CachedRoutineEntity>)

    @Query("SELECT * FROM cached_routine ORDER BY periodNo ASC")
    fun getAllRoutine(): Flow<List<CachedRoutineEntity>>

    @Query("DELETE FROM cached_routine")
    suspend fun clearRoutine()
}
