/*
 * Implements NoticeDao by running SQL on connections from the given Room database. insertNotices
 * and clearNotices run through performSuspending in a writable transaction, and inserts reuse one
 * adapter built in init that binds each entity by position. getAllNotices returns a flow that
 * watches cached_notices, re-runs its SELECT and maps each row by column name into a
 * CachedNoticeEntity.
 */
package com.example.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.performSuspending
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteStatement
import com.example.data.local.entity.CachedNoticeEntity
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class NoticeDao_Impl(
  __db: RoomDatabase,
) : NoticeDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfCachedNoticeEntity: EntityInsertAdapter<CachedNoticeEntity>
  init {
    this.__db = __db
    // Placeholders are bound by position in the column order of this query text, so reordering
    // columns here means renumbering every bind call below.
    this.__insertAdapterOfCachedNoticeEntity = object : EntityInsertAdapter<CachedNoticeEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `cached_notices` (`id`,`title`,`content`,`date`,`category`,`priority`,`attachmentUrl`,`isRead`) VALUES (?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: CachedNoticeEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.title)
        statement.bindText(3, entity.content)
        statement.bindText(4, entity.date)
        statement.bindText(5, entity.category)
        statement.bindText(6, entity.priority)
        val _tmpAttachmentUrl: String? = entity.attachmentUrl
        if (_tmpAttachmentUrl == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpAttachmentUrl)
        }
        // SQLite has no boolean type, so isRead is stored as 1 or 0.
        val _tmp: Int = if (entity.isRead) 1 else 0
        statement.bindLong(8, _tmp.toLong())
      }
    }
  }

  /**
   * The whole list is written in one transaction, so a failure partway rolls back the batch, and
   * an empty list writes nothing.
   */
  public override suspend fun insertNotices(notices: List<CachedNoticeEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfCachedNoticeEntity.insert(_connection, notices)
  }

  public override fun getAllNotices(): Flow<List<CachedNoticeEntity>> {
    val _sql: String = "SELECT * FROM cached_notices ORDER BY date DESC"
    // Emits the full list when collected and again after each change Room sees in cached_notices.
    // date is bound as text, so DESC compares strings and follows time order only for fixed-width
    // strings with the largest unit first.
    return createFlow(__db, false, arrayOf("cached_notices")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Indices are found by name once per query, and a column missing from the result throws
        // before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "content")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfPriority: Int = getColumnIndexOrThrow(_stmt, "priority")
        val _columnIndexOfAttachmentUrl: Int = getColumnIndexOrThrow(_stmt, "attachmentUrl")
        val _columnIndexOfIsRead: Int = getColumnIndexOrThrow(_stmt, "isRead")
        val _result: MutableList<CachedNoticeEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: CachedNoticeEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpContent: String
          _tmpContent = _stmt.getText(_columnIndexOfContent)
          val _tmpDate: String
          _tmpDate = _stmt.getText(_columnIndexOfDate)
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpPriority: String
          _tmpPriority = _stmt.getText(_columnIndexOfPriority)
          val _tmpAttachmentUrl: String?
          if (_stmt.isNull(_columnIndexOfAttachmentUrl)) {
            _tmpAttachmentUrl = null
          } else {
            _tmpAttachmentUrl = _stmt.getText(_columnIndexOfAttachmentUrl)
          }
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsRead).toInt()
          val _tmpIsRead: Boolean
          // Any non-zero stored value reads back as true, so 1 and 2 both give isRead true.
          _tmpIsRead = _tmp != 0
          _item = CachedNoticeEntity(_tmpId,_tmpTitle,_tmpContent,_tmpDate,_tmpCategory,_tmpPriority,_tmpAttachmentUrl,_tmpIsRead)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun clearNotices(): Unit {
    val _sql: String = "DELETE FROM cached_notices"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // One step runs the DELETE, and it yields no rows to read.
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
