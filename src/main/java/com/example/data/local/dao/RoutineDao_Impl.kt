/*
 * Implements RoutineDao by running SQL on connections from the given Room database. insertRoutines
 * and clearRoutine run through performSuspending in a writable transaction, and inserts reuse one
 * adapter built in init that binds each entity by position. getAllRoutine returns a flow that
 * watches cached_routine, re-reads every row and maps it by column name into a
 * CachedRoutineEntity.
 */
package com.example.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.performSuspending
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteStatement
import com.example.data.local.entity.CachedRoutineEntity
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class RoutineDao_Impl(
  __db: RoomDatabase,
) : RoutineDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfCachedRoutineEntity: EntityInsertAdapter<CachedRoutineEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfCachedRoutineEntity = object : EntityInsertAdapter<CachedRoutineEntity>() {
      // An id of 0 is stored as NULL so SQLite assigns a new row id.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `cached_routine` (`id`,`dayOfWeek`,`periodNo`,`startTime`,`endTime`,`subjectName`,`teacherName`,`roomNo`,`classSection`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: CachedRoutineEntity) {
        // id is bound as a number so the nullif in the query can compare it with 0. Any other id,
        // say 5, is stored as given, and a second insert with 5 replaces that row.
        statement.bindLong(1, entity.id.toLong())
        // The other fields are all non-null and fill positions 2 to 9 in the column order of the
        // query.
        statement.bindText(2, entity.dayOfWeek)
        statement.bindLong(3, entity.periodNo.toLong())
        statement.bindText(4, entity.startTime)
        statement.bindText(5, entity.endTime)
        statement.bindText(6, entity.subjectName)
        statement.bindText(7, entity.teacherName)
        statement.bindText(8, entity.roomNo)
        statement.bindText(9, entity.classSection)
      }
    }
  }

  /**
   * All rows are written in one transaction, and a failure rolls back the batch. Each row with id
   * 0 gets a fresh id, so inserting the same unsaved rows twice adds duplicates instead of
   * replacing them.
   */
  public override suspend fun insertRoutines(routines: List<CachedRoutineEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfCachedRoutineEntity.insert(_connection, routines)
  }

  public override fun getAllRoutine(): Flow<List<CachedRoutineEntity>> {
    val _sql: String = "SELECT * FROM cached_routine ORDER BY periodNo ASC"
    // Emits on collection and after each change in cached_routine. Ordering is by periodNo alone,
    // so rows from different days with the same period have no set order among themselves.
    return createFlow(__db, false, arrayOf("cached_routine")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Indices are found once by name before the loop, and a column missing from the result
        // throws.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfDayOfWeek: Int = getColumnIndexOrThrow(_stmt, "dayOfWeek")
        val _columnIndexOfPeriodNo: Int = getColumnIndexOrThrow(_stmt, "periodNo")
        val _columnIndexOfStartTime: Int = getColumnIndexOrThrow(_stmt, "startTime")
        val _columnIndexOfEndTime: Int = getColumnIndexOrThrow(_stmt, "endTime")
        val _columnIndexOfSubjectName: Int = getColumnIndexOrThrow(_stmt, "subjectName")
        val _columnIndexOfTeacherName: Int = getColumnIndexOrThrow(_stmt, "teacherName")
        val _columnIndexOfRoomNo: Int = getColumnIndexOrThrow(_stmt, "roomNo")
        val _columnIndexOfClassSection: Int = getColumnIndexOrThrow(_stmt, "classSection")
        val _result: MutableList<CachedRoutineEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: CachedRoutineEntity
          val _tmpId: Int
          // SQLite integers come back as Long and are narrowed to the Int fields of the entity.
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpDayOfWeek: String
          _tmpDayOfWeek = _stmt.getText(_columnIndexOfDayOfWeek)
          val _tmpPeriodNo: Int
          _tmpPeriodNo = _stmt.getLong(_columnIndexOfPeriodNo).toInt()
          val _tmpStartTime: String
          _tmpStartTime = _stmt.getText(_columnIndexOfStartTime)
          val _tmpEndTime: String
          _tmpEndTime = _stmt.getText(_columnIndexOfEndTime)
          val _tmpSubjectName: String
          _tmpSubjectName = _stmt.getText(_columnIndexOfSubjectName)
          val _tmpTeacherName: String
          _tmpTeacherName = _stmt.getText(_columnIndexOfTeacherName)
          val _tmpRoomNo: String
          _tmpRoomNo = _stmt.getText(_columnIndexOfRoomNo)
          val _tmpClassSection: String
          _tmpClassSection = _stmt.getText(_columnIndexOfClassSection)
          _item =
              CachedRoutineEntity(_tmpId,_tmpDayOfWeek,_tmpPeriodNo,_tmpStartTime,_tmpEndTime,_tmpSubjectName,_tmpTeacherName,_tmpRoomNo,_tmpClassSection)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally frees the statement even when mapping a row throws.
        _stmt.close()
      }
    }
  }

  public override suspend fun clearRoutine(): Unit {
    val _sql: String = "DELETE FROM cached_routine"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // One step runs the DELETE and removes every row, and flows watching cached_routine then
        // re-query.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * None of these mappings need a type converter.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
