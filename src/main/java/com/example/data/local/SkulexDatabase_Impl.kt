/*
 * Implements a Room database over four local tables: a cached user profile, attendance drafts,
 * cached notices and a cached routine. Room opens the file through the delegate from
 * createOpenDelegate. That delegate creates or drops the tables, starts the invalidation tracker
 * on open, and checks the live schema against the expected column definitions. The same four table
 * names are repeated in the CREATE statements, the validation blocks, the invalidation tracker and
 * clearAllTables, so a table added to or renamed in one place must change in all of them. Each DAO
 * is built once, on first request, and is bound to this database instance.
 */
package com.example.data.local

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection

import com.example.data.local.dao.AttendanceDraftDao
import com.example.data.local.dao.AttendanceDraftDao_Impl
import com.example.data.local.dao.NoticeDao
import com.example.data.local.dao.NoticeDao_Impl
import com.example.data.local.dao.RoutineDao
import com.example.data.local.dao.RoutineDao_Impl
import com.example.data.local.dao.UserDao
import com.example.data.local.dao.UserDao_Impl

import kotlin.reflect.KClass

/**
 * Suppresses the named visibility and deprecation diagnostics that the overrides below would
 * otherwise raise against the base class.
 */
@Suppress(names = ["CANNOT_OVERRIDE_INVISIBLE_MEMBER", "VISIBILITY_MODIFIER_MISMATCH_ON_OVERRIDE", "DEPRECATION"])
public class SkulexDatabase_Impl : SkulexDatabase() {
  /**
   * Built on first access through userDao(), then reused. Kotlin's default lazy is synchronized,
   * so two threads asking at once still get one instance. Passing this ties the DAO to this
   * database's connections.
   */
  private val _userDao: Lazy<UserDao> = lazy {
    UserDao_Impl(this)
  }

  /**
   * Same lazy, single-instance pattern as _userDao, returned by attendanceDraftDao().
   */
  private val _attendanceDraftDao: Lazy<AttendanceDraftDao> = lazy {
    AttendanceDraftDao_Impl(this)
  }

  /**
   * Same lazy, single-instance pattern, returned by noticeDao().
   */
  private val _noticeDao: Lazy<NoticeDao> = lazy {
    NoticeDao_Impl(this)
  }

  /**
   * Same lazy, single-instance pattern, returned by routineDao().
   */
  private val _routineDao: Lazy<RoutineDao> = lazy {
    RoutineDao_Impl(this)
  }

  /**
   * Gives Room the callbacks it runs when the database file is created, opened, migrated or
   * validated.
   */
  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // The first argument is the schema version. The first hash is the same string that
    // createAllTables writes into room_master_table, so the two must always be changed together.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(3,
        "aea82d57448804a157597636275da878", "c53a8e486616216eea0e395bb1c3397e") {
      // IF NOT EXISTS lets this run against a file that already holds some of the tables without
      // failing. Every column type and NOT NULL flag here must match the expectations in
      // onValidateSchema, or validation rejects the database.
      public override fun createAllTables(connection: SQLiteConnection) {
        // The key is uid, supplied by the caller rather than generated. Columns without NOT NULL,
        // such as avatarUrl and classId, are the ones validation marks as nullable.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `cached_user_profile` (`uid` INTEGER NOT NULL, `schoolId` INTEGER NOT NULL, `schoolCode` TEXT NOT NULL, `schoolName` TEXT NOT NULL, `username` TEXT NOT NULL, `role` TEXT NOT NULL, `displayName` TEXT NOT NULL, `avatarUrl` TEXT, `permissionsJson` TEXT NOT NULL, `sessionYear` TEXT NOT NULL, `classId` INTEGER, `className` TEXT, `sectionId` INTEGER, `sectionName` TEXT, `rollNo` TEXT, `fatherName` TEXT, `gender` TEXT, `dob` TEXT, `contactNo` TEXT, `lastUpdated` INTEGER NOT NULL, PRIMARY KEY(`uid`))")
        // AUTOINCREMENT makes SQLite generate ids that are never reused, even after rows are
        // deleted. isSynced is a boolean stored as INTEGER.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `attendance_drafts` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `idempotencyKey` TEXT NOT NULL, `schoolId` INTEGER NOT NULL, `classId` INTEGER NOT NULL, `className` TEXT NOT NULL, `sectionId` INTEGER NOT NULL, `sectionName` TEXT NOT NULL, `date` TEXT NOT NULL, `recordsJson` TEXT NOT NULL, `isSynced` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL)")
        // Notices use a caller-supplied TEXT id as the key, so inserting the same id twice targets
        // the same row.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `cached_notices` (`id` TEXT NOT NULL, `title` TEXT NOT NULL, `content` TEXT NOT NULL, `date` TEXT NOT NULL, `category` TEXT NOT NULL, `priority` TEXT NOT NULL, `attachmentUrl` TEXT, `isRead` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // Routine rows get generated INTEGER ids. Nothing in this table makes a day and period
        // pair unique.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `cached_routine` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `dayOfWeek` TEXT NOT NULL, `periodNo` INTEGER NOT NULL, `startTime` TEXT NOT NULL, `endTime` TEXT NOT NULL, `subjectName` TEXT NOT NULL, `teacherName` TEXT NOT NULL, `roomNo` TEXT NOT NULL, `classSection` TEXT NOT NULL)")
        // Bookkeeping table that Room reads to compare the stored identity hash with the one
        // passed to the delegate.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE on a fixed id keeps exactly one hash row, overwriting it if it already
        // exists.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'aea82d57448804a157597636275da878')")
      }

      // Drops only the four data tables and leaves room_master_table in place. Running
      // createAllTables afterwards rebuilds an empty schema.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `cached_user_profile`")
        connection.execSQL("DROP TABLE IF EXISTS `attendance_drafts`")
        connection.execSQL("DROP TABLE IF EXISTS `cached_notices`")
        connection.execSQL("DROP TABLE IF EXISTS `cached_routine`")
      }

      // Nothing is seeded when the file is first created. The tables start empty.
      public override fun onCreate(connection: SQLiteConnection) {
      }

      // Starts change tracking on this connection. Writes to the four tables can then notify
      // observers registered through the tracker from createInvalidationTracker.
      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      // Runs before any migration. This schema declares no FTS tables, so only triggers of that
      // kind would be affected.
      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      // No extra work is done after migrations finish.
      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Checks the four tables in a fixed order: profile, drafts, notices, routine. For each one
      // it builds the expected TableInfo, reads the real one from the connection and compares
      // them. The first mismatch returns a failure naming that table with both descriptions. Only
      // when all four match is a success result returned.
      public override fun onValidateSchema(connection: SQLiteConnection):
          RoomOpenDelegate.ValidationResult {
        val _columnsCachedUserProfile: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // Column arguments are name, SQL type, not-null flag, primary key position, default value
        // and origin. Position 1 marks uid as the only key column. Position 0 means the column is
        // not part of the key.
        _columnsCachedUserProfile.put("uid", TableInfo.Column("uid", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedUserProfile.put("schoolId", TableInfo.Column("schoolId", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedUserProfile.put("schoolCode", TableInfo.Column("schoolCode", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedUserProfile.put("schoolName", TableInfo.Column("schoolName", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedUserProfile.put("username", TableInfo.Column("username", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedUserProfile.put("role", TableInfo.Column("role", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedUserProfile.put("displayName", TableInfo.Column("displayName", "TEXT", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        // avatarUrl is the first nullable column here: not-null is false, matching the plain TEXT
        // in the CREATE statement. Flipping one side without the other fails validation.
        _columnsCachedUserProfile.put("avatarUrl", TableInfo.Column("avatarUrl", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedUserProfile.put("permissionsJson", TableInfo.Column("permissionsJson", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedUserProfile.put("sessionYear", TableInfo.Column("sessionYear", "TEXT", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedUserProfile.put("classId", TableInfo.Column("classId", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedUserProfile.put("className", TableInfo.Column("className", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedUserProfile.put("sectionId", TableInfo.Column("sectionId", "INTEGER", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedUserProfile.put("sectionName", TableInfo.Column("sectionName", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedUserProfile.put("rollNo", TableInfo.Column("rollNo", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedUserProfile.put("fatherName", TableInfo.Column("fatherName", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedUserProfile.put("gender", TableInfo.Column("gender", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedUserProfile.put("dob", TableInfo.Column("dob", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedUserProfile.put("contactNo", TableInfo.Column("contactNo", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedUserProfile.put("lastUpdated", TableInfo.Column("lastUpdated", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // The foreign-key and index sets are empty because the table declares neither. An index
        // added to the live table would make the comparison below fail.
        val _foreignKeysCachedUserProfile: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCachedUserProfile: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCachedUserProfile: TableInfo = TableInfo("cached_user_profile",
            _columnsCachedUserProfile, _foreignKeysCachedUserProfile, _indicesCachedUserProfile)
        // Reads the table's actual columns, foreign keys and indices from the open connection.
        val _existingCachedUserProfile: TableInfo = read(connection, "cached_user_profile")
        // The comparison covers the table name, the columns, the foreign keys and the indices. Any
        // difference, such as a changed not-null flag, fails it.
        if (!_infoCachedUserProfile.equals(_existingCachedUserProfile)) {
          // trimMargin removes everything up to and including each leading pipe, so the message
          // lists the expected definition above the found one.
          return RoomOpenDelegate.ValidationResult(false,
              """
              |cached_user_profile(com.example.data.local.entity.CachedUserProfile).
              | Expected:
              |${_infoCachedUserProfile}
              | Found:
              |${_existingCachedUserProfile}
              """.trimMargin())
        }
        // id is key position 1. AUTOINCREMENT is not recorded in this column description, so it
        // plays no part in the comparison.
        val _columnsAttendanceDrafts: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsAttendanceDrafts.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        // idempotencyKey is required, but no index is expected for it, so duplicate keys are not
        // rejected at the table level.
        _columnsAttendanceDrafts.put("idempotencyKey", TableInfo.Column("idempotencyKey", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAttendanceDrafts.put("schoolId", TableInfo.Column("schoolId", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAttendanceDrafts.put("classId", TableInfo.Column("classId", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAttendanceDrafts.put("className", TableInfo.Column("className", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAttendanceDrafts.put("sectionId", TableInfo.Column("sectionId", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAttendanceDrafts.put("sectionName", TableInfo.Column("sectionName", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAttendanceDrafts.put("date", TableInfo.Column("date", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAttendanceDrafts.put("recordsJson", TableInfo.Column("recordsJson", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        // isSynced and createdAt are required INTEGER columns. A row with a null in either fails
        // at insert time.
        _columnsAttendanceDrafts.put("isSynced", TableInfo.Column("isSynced", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAttendanceDrafts.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysAttendanceDrafts: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesAttendanceDrafts: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoAttendanceDrafts: TableInfo = TableInfo("attendance_drafts",
            _columnsAttendanceDrafts, _foreignKeysAttendanceDrafts, _indicesAttendanceDrafts)
        val _existingAttendanceDrafts: TableInfo = read(connection, "attendance_drafts")
        if (!_infoAttendanceDrafts.equals(_existingAttendanceDrafts)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |attendance_drafts(com.example.data.local.entity.AttendanceDraftEntity).
              | Expected:
              |${_infoAttendanceDrafts}
              | Found:
              |${_existingAttendanceDrafts}
              """.trimMargin())
        }
        // The notice key is a TEXT column at key position 1, unlike the INTEGER keys of the other
        // tables.
        val _columnsCachedNotices: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCachedNotices.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedNotices.put("title", TableInfo.Column("title", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedNotices.put("content", TableInfo.Column("content", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedNotices.put("date", TableInfo.Column("date", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedNotices.put("category", TableInfo.Column("category", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedNotices.put("priority", TableInfo.Column("priority", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedNotices.put("attachmentUrl", TableInfo.Column("attachmentUrl", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        // isRead is a required INTEGER holding a boolean flag.
        _columnsCachedNotices.put("isRead", TableInfo.Column("isRead", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCachedNotices: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCachedNotices: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCachedNotices: TableInfo = TableInfo("cached_notices", _columnsCachedNotices,
            _foreignKeysCachedNotices, _indicesCachedNotices)
        val _existingCachedNotices: TableInfo = read(connection, "cached_notices")
        if (!_infoCachedNotices.equals(_existingCachedNotices)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |cached_notices(com.example.data.local.entity.CachedNoticeEntity).
              | Expected:
              |${_infoCachedNotices}
              | Found:
              |${_existingCachedNotices}
              """.trimMargin())
        }
        // The routine table is checked last. Every column in it, including roomNo, is expected to
        // be not null.
        val _columnsCachedRoutine: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCachedRoutine.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedRoutine.put("dayOfWeek", TableInfo.Column("dayOfWeek", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedRoutine.put("periodNo", TableInfo.Column("periodNo", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedRoutine.put("startTime", TableInfo.Column("startTime", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedRoutine.put("endTime", TableInfo.Column("endTime", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedRoutine.put("subjectName", TableInfo.Column("subjectName", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedRoutine.put("teacherName", TableInfo.Column("teacherName", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedRoutine.put("roomNo", TableInfo.Column("roomNo", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCachedRoutine.put("classSection", TableInfo.Column("classSection", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCachedRoutine: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCachedRoutine: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCachedRoutine: TableInfo = TableInfo("cached_routine", _columnsCachedRoutine,
            _foreignKeysCachedRoutine, _indicesCachedRoutine)
        val _existingCachedRoutine: TableInfo = read(connection, "cached_routine")
        if (!_infoCachedRoutine.equals(_existingCachedRoutine)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |cached_routine(com.example.data.local.entity.CachedRoutineEntity).
              | Expected:
              |${_infoCachedRoutine}
              | Found:
              |${_existingCachedRoutine}
              """.trimMargin())
        }
        // Reached only when all four tables matched their expected definitions.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  /**
   * There are no shadow tables and no views, so only the four listed base tables are watched for
   * changes.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // These names must match the CREATE statements exactly, or writes to a misnamed table notify
    // no observers.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "cached_user_profile",
        "attendance_drafts", "cached_notices", "cached_routine")
  }

  /**
   * Empties the four data tables but keeps their definitions. The false flag matches the empty
   * foreign-key sets checked during validation.
   */
  public override fun clearAllTables() {
    super.performClear(false, "cached_user_profile", "attendance_drafts", "cached_notices",
        "cached_routine")
  }

  /**
   * Maps each DAO interface to the converter classes its implementation asks for. Room uses this
   * to check that the needed converters are available.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(UserDao::class, UserDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(AttendanceDraftDao::class, AttendanceDraftDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(NoticeDao::class, NoticeDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(RoutineDao::class, RoutineDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * The set is empty because no automatic migration specs are declared.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * Returns an empty list, so moving from an older schema version relies on migrations supplied
   * elsewhere or on Room's fallback behaviour.
   */
  public override
      fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>,
      AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * The first call builds the DAO. Every later call returns that same instance.
   */
  public override fun userDao(): UserDao = _userDao.value

  public override fun attendanceDraftDao(): AttendanceDraftDao = _attendanceDraftDao.value

  public override fun noticeDao(): NoticeDao = _noticeDao.value

  public override fun routineDao(): RoutineDao = _routineDao.value
}
