/*
 * Implements the attendance-draft DAO on Room's SQLite connection API. Two adapters hold the
 * insert and delete statements, the other methods prepare their SQL directly, and one private
 * reader turns rows into entities. Writes run through performSuspending in a write transaction,
 * and the pending-sync read runs read-only. getAllDrafts returns a Flow that Room re-runs when
 * attendance_drafts changes, and every prepared statement is closed in a finally block, so a
 * failing step does not leak it.
 */
package com.example.data.local.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.example.data.local.entity.AttendanceDraftEntity
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class AttendanceDraftDao_Impl(
  __db: RoomDatabase,
) : AttendanceDraftDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfAttendanceDraftEntity: EntityInsertAdapter<AttendanceDraftEntity>

  private val __deleteAdapterOfAttendanceDraftEntity: EntityDeleteOrUpdateAdapter<AttendanceDraftEntity>
  init {
    this.__db = __db
    // INSERT OR REPLACE means a row that clashes with an existing one is overwritten instead of
    // raising a conflict.
    this.__insertAdapterOfAttendanceDraftEntity = object : EntityInsertAdapter<AttendanceDraftEntity>() {
      // An id of 0 is stored as NULL so SQLite assigns a new row id.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `attendance_drafts` (`id`,`idempotencyKey`,`schoolId`,`classId`,`className`,`sectionId`,`sectionName`,`date`,`recordsJson`,`isSynced`,`createdAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: AttendanceDraftEntity) {
        // Parameters are 1-based and follow the column list order; Int fields are widened to Long
        // because SQLite binds integers only as 64-bit values.
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.idempotencyKey)
        statement.bindLong(3, entity.schoolId.toLong())
        statement.bindLong(4, entity.classId.toLong())
        statement.bindText(5, entity.className)
        statement.bindLong(6, entity.sectionId.toLong())
        statement.bindText(7, entity.sectionName)
        statement.bindText(8, entity.date)
        statement.bindText(9, entity.recordsJson)
        // SQLite has no boolean type, so isSynced is stored as 1 or 0, and the reader maps any
        // non-zero value back to true.
        val _tmp: Int = if (entity.isSynced) 1 else 0
        statement.bindLong(10, _tmp.toLong())
        statement.bindLong(11, entity.createdAt)
      }
    }
    // Deletes match on id alone, so the other fields of the passed entity are ignored.
    this.__deleteAdapterOfAttendanceDraftEntity = object : EntityDeleteOrUpdateAdapter<AttendanceDraftEntity>() {
      protected override fun createQuery(): String = "DELETE FROM `attendance_drafts` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: AttendanceDraftEntity) {
        statement.bindLong(1, entity.id)
      }
    }
  }

  /**
   * Returns the row id of the written row; for an id of 0 this is the id SQLite just assigned.
   */
  public override suspend fun insertDraft(draft: AttendanceDraftEntity): Long = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfAttendanceDraftEntity.insertAndReturnId(_connection, draft)
  }

  public override fun getAllDrafts(): Flow<List<AttendanceDraftEntity>> {
    val _sql: String = "SELECT * FROM attendance_drafts ORDER BY createdAt DESC"
    // Newest drafts come first. The Flow queries again whenever Room reports a write to
    // attendance_drafts and then emits the fresh list.
    return createFlow(__db, false, arrayOf("attendance_drafts")) { _connection ->
      __readDrafts(_connection, _sql)
    }
  }

  public override suspend fun getPendingSyncDrafts(): List<AttendanceDraftEntity> {
    val _sql: String = "SELECT * FROM attendance_drafts WHERE isSynced = 0"
    // Read-only and outside a transaction; the SQL has no ORDER BY, so pending drafts come back in
    // no guaranteed order.
    return performSuspending(__db, true, false) { _connection ->
      __readDrafts(_connection, _sql)
    }
  }

  /**
   * Returns normally even when no row matches, since the count of deleted rows is discarded.
   */
  public override suspend fun deleteDraft(draft: AttendanceDraftEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfAttendanceDraftEntity.handle(_connection, draft)
  }

  public override suspend fun markDraftSynced(draftId: Long): Unit {
    val _sql: String = "UPDATE attendance_drafts SET isSynced = 1 WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindLong(1, draftId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /** Both queries select every column, so one reader maps their rows. */
  private fun __readDrafts(_connection: SQLiteConnection, _sql: String): List<AttendanceDraftEntity> {
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // Column positions are looked up by name once, before the loop, so the column order of
      // SELECT * does not matter; a missing column throws.
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfIdempotencyKey: Int = getColumnIndexOrThrow(_stmt, "idempotencyKey")
      val _columnIndexOfSchoolId: Int = getColumnIndexOrThrow(_stmt, "schoolId")
      val _columnIndexOfClassId: Int = getColumnIndexOrThrow(_stmt, "classId")
      val _columnIndexOfClassName: Int = getColumnIndexOrThrow(_stmt, "className")
      val _columnIndexOfSectionId: Int = getColumnIndexOrThrow(_stmt, "sectionId")
      val _columnIndexOfSectionName: Int = getColumnIndexOrThrow(_stmt, "sectionName")
      val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
      val _columnIndexOfRecordsJson: Int = getColumnIndexOrThrow(_stmt, "recordsJson")
      val _columnIndexOfIsSynced: Int = getColumnIndexOrThrow(_stmt, "isSynced")
      val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
      val _result: MutableList<AttendanceDraftEntity> = mutableListOf()
      // step returns false after the last row, so an empty table yields an empty list.
      while (_stmt.step()) {
        // Arguments are positional and must follow the entity constructor's order; Int fields come
        // back as Long and are narrowed with toInt.
        val _item: AttendanceDraftEntity = AttendanceDraftEntity(
            _stmt.getLong(_columnIndexOfId),
            _stmt.getText(_columnIndexOfIdempotencyKey),
            _stmt.getLong(_columnIndexOfSchoolId).toInt(),
            _stmt.getLong(_columnIndexOfClassId).toInt(),
            _stmt.getText(_columnIndexOfClassName),
            _stmt.getLong(_columnIndexOfSectionId).toInt(),
            _stmt.getText(_columnIndexOfSectionName),
            _stmt.getText(_columnIndexOfDate),
            _stmt.getText(_columnIndexOfRecordsJson),
            _stmt.getLong(_columnIndexOfIsSynced) != 0L,
            _stmt.getLong(_columnIndexOfCreatedAt))
        _result.add(_item)
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
