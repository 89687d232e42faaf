/*
 * Caches a user profile in the cached_user_profile SQLite table through Room's driver-level
 * statement API. Writes go through insertUser, the two UPDATE methods and clearUser, each run by
 * performSuspending as a write inside a transaction. Reads go through getActiveUser for a single
 * result or getActiveUserFlow for a stream. Both reads look up columns by name and pass values
 * positionally into the CachedUserProfile constructor, so the insert's column list, its bind
 * indexes and that argument order must stay aligned. The only shared state is the RoomDatabase
 * handle; each call prepares its own statement and closes it before returning.
 */
package com.example.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.example.data.local.entity.CachedUserProfile
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

/**
 * Implements UserDao against __db, and every method below runs its SQL on a connection that Room
 * hands to the lambda.
 */
class UserDao_Impl(private val __db: RoomDatabase) : UserDao {
  /**
   * Reusable insert helper: Room prepares createQuery once per insert call, then calls bind with
   * the entity before stepping the statement.
   */
  private val __insertAdapterOfCachedUserProfile: EntityInsertAdapter<CachedUserProfile> = object : EntityInsertAdapter<CachedUserProfile>() {
    // OR REPLACE makes a row that clashes on a unique or primary-key constraint get deleted and
    // replaced by the new one, so re-inserting the same profile overwrites it rather than failing.
    // The twenty placeholders correspond by position to the twenty bind calls below.
    protected override fun createQuery(): String = "INSERT OR REPLACE INTO `cached_user_profile` (`uid`,`schoolId`,`schoolCode`,`schoolName`,`username`,`role`,`displayName`,`avatarUrl`,`permissionsJson`,`sessionYear`,`classId`,`className`,`sectionId`,`sectionName`,`rollNo`,`fatherName`,`gender`,`dob`,`contactNo`,`lastUpdated`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

    // Indexes are 1-based and follow the column order in createQuery, so inserting a column there
    // means renumbering every later bind. Int fields are widened to Long here, and the read path
    // narrows them back; uid 42 is stored as 42L and read back as 42.
    protected override fun bind(statement: SQLiteStatement, entity: CachedUserProfile) {
      statement.bindLong(1, entity.uid.toLong())
      statement.bindLong(2, entity.schoolId.toLong())
      statement.bindText(3, entity.schoolCode)
      statement.bindText(4, entity.schoolName)
      statement.bindText(5, entity.username)
      statement.bindText(6, entity.role)
      statement.bindText(7, entity.displayName)
      // Nullable fields are checked first because bindText takes a non-null String, and SQL NULL
      // has to be bound explicitly. The same pattern repeats for each optional column up to
      // contactNo.
      val _tmpAvatarUrl: String? = entity.avatarUrl
      if (_tmpAvatarUrl == null) {
        statement.bindNull(8)
      } else {
        statement.bindText(8, _tmpAvatarUrl)
      }
      statement.bindText(9, entity.permissionsJson)
      statement.bindText(10, entity.sessionYear)
      val _tmpClassId: Int? = entity.classId
      if (_tmpClassId == null) {
        statement.bindNull(11)
      } else {
        statement.bindLong(11, _tmpClassId.toLong())
      }
      val _tmpClassName: String? = entity.className
      if (_tmpClassName == null) {
        statement.bindNull(12)
      } else {
        statement.bindText(12, _tmpClassName)
      }
      val _tmpSectionId: Int? = entity.sectionId
      if (_tmpSectionId == null) {
        statement.bindNull(13)
      } else {
        statement.bindLong(13, _tmpSectionId.toLong())
      }
      val _tmpSectionName: String? = entity.sectionName
      if (_tmpSectionName == null) {
        statement.bindNull(14)
      } else {
        statement.bindText(14, _tmpSectionName)
      }
      val _tmpRollNo: String? = entity.rollNo
      if (_tmpRollNo == null) {
        statement.bindNull(15)
      } else {
        statement.bindText(15, _tmpRollNo)
      }
      val _tmpFatherName: String? = entity.fatherName
      if (_tmpFatherName == null) {
        statement.bindNull(16)
      } else {
        statement.bindText(16, _tmpFatherName)
      }
      val _tmpGender: String? = entity.gender
      if (_tmpGender == null) {
        statement.bindNull(17)
      } else {
        statement.bindText(17, _tmpGender)
      }
      val _tmpDob: String? = entity.dob
      if (_tmpDob == null) {
        statement.bindNull(18)
      } else {
        statement.bindText(18, _tmpDob)
      }
      val _tmpContactNo: String? = entity.contactNo
      if (_tmpContactNo == null) {
        statement.bindNull(19)
      } else {
        statement.bindText(19, _tmpContactNo)
      }
      // lastUpdated is already a Long, so it is bound without conversion.
      statement.bindLong(20, entity.lastUpdated)
    }
  }

  /**
   * Runs as a writable call inside a transaction, so the insert either commits fully or not at
   * all. Because the write touches cached_user_profile, any active getActiveUserFlow collector is
   * notified to re-query.
   */
  public override suspend fun insertUser(user: CachedUserProfile): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfCachedUserProfile.insert(_connection, user)
  }

  /**
   * Returns a cold Flow that runs the query on collection and again each time Room's invalidation
   * tracker reports a write to cached_user_profile. It emits null while the table is empty.
   */
  public override fun getActiveUserFlow(): Flow<CachedUserProfile?> {
    // With LIMIT 1 and no ORDER BY, at most one row is read, and SQLite picks which row that is if
    // several exist.
    val _sql: String = "SELECT * FROM cached_user_profile LIMIT 1"
    // The table-name array is what ties re-emission to writes; queries against other tables do not
    // trigger it.
    return createFlow(__db, false, arrayOf("cached_user_profile")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The try/finally guarantees the statement is closed even if a column lookup or read throws.
      try {
        // Looking up indexes by name keeps SELECT * safe against column reordering. A column
        // missing from the table throws here instead of silently reading the wrong field.
        val _columnIndexOfUid: Int = getColumnIndexOrThrow(_stmt, "uid")
        val _columnIndexOfSchoolId: Int = getColumnIndexOrThrow(_stmt, "schoolId")
        val _columnIndexOfSchoolCode: Int = getColumnIndexOrThrow(_stmt, "schoolCode")
        val _columnIndexOfSchoolName: Int = getColumnIndexOrThrow(_stmt, "schoolName")
        val _columnIndexOfUsername: Int = getColumnIndexOrThrow(_stmt, "username")
        val _columnIndexOfRole: Int = getColumnIndexOrThrow(_stmt, "role")
        val _columnIndexOfDisplayName: Int = getColumnIndexOrThrow(_stmt, "displayName")
        val _columnIndexOfAvatarUrl: Int = getColumnIndexOrThrow(_stmt, "avatarUrl")
        val _columnIndexOfPermissionsJson: Int = getColumnIndexOrThrow(_stmt, "permissionsJson")
        val _columnIndexOfSessionYear: Int = getColumnIndexOrThrow(_stmt, "sessionYear")
        val _columnIndexOfClassId: Int = getColumnIndexOrThrow(_stmt, "classId")
        val _columnIndexOfClassName: Int = getColumnIndexOrThrow(_stmt, "className")
        val _columnIndexOfSectionId: Int = getColumnIndexOrThrow(_stmt, "sectionId")
        val _columnIndexOfSectionName: Int = getColumnIndexOrThrow(_stmt, "sectionName")
        val _columnIndexOfRollNo: Int = getColumnIndexOrThrow(_stmt, "rollNo")
        val _columnIndexOfFatherName: Int = getColumnIndexOrThrow(_stmt, "fatherName")
        val _columnIndexOfGender: Int = getColumnIndexOrThrow(_stmt, "gender")
        val _columnIndexOfDob: Int = getColumnIndexOrThrow(_stmt, "dob")
        val _columnIndexOfContactNo: Int = getColumnIndexOrThrow(_stmt, "contactNo")
        val _columnIndexOfLastUpdated: Int = getColumnIndexOrThrow(_stmt, "lastUpdated")
        val _result: CachedUserProfile?
        if (_stmt.step()) {
          val _tmpUid: Int
          // The value is narrowed from Long to Int. This is lossless for values that were written
          // from an Int by bind.
          _tmpUid = _stmt.getLong(_columnIndexOfUid).toInt()
          val _tmpSchoolId: Int
          _tmpSchoolId = _stmt.getLong(_columnIndexOfSchoolId).toInt()
          val _tmpSchoolCode: String
          _tmpSchoolCode = _stmt.getText(_columnIndexOfSchoolCode)
          val _tmpSchoolName: String
          _tmpSchoolName = _stmt.getText(_columnIndexOfSchoolName)
          val _tmpUsername: String
          _tmpUsername = _stmt.getText(_columnIndexOfUsername)
          val _tmpRole: String
          _tmpRole = _stmt.getText(_columnIndexOfRole)
          val _tmpDisplayName: String
          _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName)
          val _tmpAvatarUrl: String?
          if (_stmt.isNull(_columnIndexOfAvatarUrl)) {
            _tmpAvatarUrl = null
          } else {
            _tmpAvatarUrl = _stmt.getText(_columnIndexOfAvatarUrl)
          }
          val _tmpPermissionsJson: String
          _tmpPermissionsJson = _stmt.getText(_columnIndexOfPermissionsJson)
          val _tmpSessionYear: String
          _tmpSessionYear = _stmt.getText(_columnIndexOfSessionYear)
          val _tmpClassId: Int?
          if (_stmt.isNull(_columnIndexOfClassId)) {
            _tmpClassId = null
          } else {
            _tmpClassId = _stmt.getLong(_columnIndexOfClassId).toInt()
          }
          val _tmpClassName: String?
          if (_stmt.isNull(_columnIndexOfClassName)) {
            _tmpClassName = null
          } else {
            _tmpClassName = _stmt.getText(_columnIndexOfClassName)
          }
          val _tmpSectionId: Int?
          if (_stmt.isNull(_columnIndexOfSectionId)) {
            _tmpSectionId = null
          } else {
            _tmpSectionId = _stmt.getLong(_columnIndexOfSectionId).toInt()
          }
          val _tmpSectionName: String?
          if (_stmt.isNull(_columnIndexOfSectionName)) {
            _tmpSectionName = null
          } else {
            _tmpSectionName = _stmt.getText(_columnIndexOfSectionName)
          }
          val _tmpRollNo: String?
          if (_stmt.isNull(_columnIndexOfRollNo)) {
            _tmpRollNo = null
          } else {
            _tmpRollNo = _stmt.getText(_columnIndexOfRollNo)
          }
          val _tmpFatherName: String?
          if (_stmt.isNull(_columnIndexOfFatherName)) {
            _tmpFatherName = null
          } else {
            _tmpFatherName = _stmt.getText(_columnIndexOfFatherName)
          }
          val _tmpGender: String?
          if (_stmt.isNull(_columnIndexOfGender)) {
            _tmpGender = null
          } else {
            _tmpGender = _stmt.getText(_columnIndexOfGender)
          }
          val _tmpDob: String?
          if (_stmt.isNull(_columnIndexOfDob)) {
            _tmpDob = null
          } else {
            _tmpDob = _stmt.getText(_columnIndexOfDob)
          }
          val _tmpContactNo: String?
          if (_stmt.isNull(_columnIndexOfContactNo)) {
            _tmpContactNo = null
          } else {
            _tmpContactNo = _stmt.getText(_columnIndexOfContactNo)
          }
          val _tmpLastUpdated: Long
          _tmpLastUpdated = _stmt.getLong(_columnIndexOfLastUpdated)
          // Arguments are positional and must match the constructor's parameter order; two swapped
          // String columns would compile without error.
          _result = CachedUserProfile(_tmpUid,_tmpSchoolId,_tmpSchoolCode,_tmpSchoolName,_tmpUsername,_tmpRole,_tmpDisplayName,_tmpAvatarUrl,_tmpPermissionsJson,_tmpSessionYear,_tmpClassId,_tmpClassName,_tmpSectionId,_tmpSectionName,_tmpRollNo,_tmpFatherName,_tmpGender,_tmpDob,_tmpContactNo,_tmpLastUpdated)
        } else {
          // An empty table produces null, which getActiveUserFlow emits as its value.
          _result = null
        }
        _result
      } finally {
        // Closing the statement here frees it before the connection goes back to Room.
        _stmt.close()
      }
    }
  }

  /**
   * Gives a one-time snapshot with the same row mapping as getActiveUserFlow, and unlike the flow
   * it does not track later changes.
   */
  public override suspend fun getActiveUser(): CachedUserProfile? {
    val _sql: String = "SELECT * FROM cached_user_profile LIMIT 1"
    // The flags mark this as a read-only call with no transaction, since it only selects.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfUid: Int = getColumnIndexOrThrow(_stmt, "uid")
        val _columnIndexOfSchoolId: Int = getColumnIndexOrThrow(_stmt, "schoolId")
        val _columnIndexOfSchoolCode: Int = getColumnIndexOrThrow(_stmt, "schoolCode")
        val _columnIndexOfSchoolName: Int = getColumnIndexOrThrow(_stmt, "schoolName")
        val _columnIndexOfUsername: Int = getColumnIndexOrThrow(_stmt, "username")
        val _columnIndexOfRole: Int = getColumnIndexOrThrow(_stmt, "role")
        val _columnIndexOfDisplayName: Int = getColumnIndexOrThrow(_stmt, "displayName")
        val _columnIndexOfAvatarUrl: Int = getColumnIndexOrThrow(_stmt, "avatarUrl")
        val _columnIndexOfPermissionsJson: Int = getColumnIndexOrThrow(_stmt, "permissionsJson")
        val _columnIndexOfSessionYear: Int = getColumnIndexOrThrow(_stmt, "sessionYear")
        val _columnIndexOfClassId: Int = getColumnIndexOrThrow(_stmt, "classId")
        val _columnIndexOfClassName: Int = getColumnIndexOrThrow(_stmt, "className")
        val _columnIndexOfSectionId: Int = getColumnIndexOrThrow(_stmt, "sectionId")
        val _columnIndexOfSectionName: Int = getColumnIndexOrThrow(_stmt, "sectionName")
        val _columnIndexOfRollNo: Int = getColumnIndexOrThrow(_stmt, "rollNo")
        val _columnIndexOfFatherName: Int = getColumnIndexOrThrow(_stmt, "fatherName")
        val _columnIndexOfGender: Int = getColumnIndexOrThrow(_stmt, "gender")
        val _columnIndexOfDob: Int = getColumnIndexOrThrow(_stmt, "dob")
        val _columnIndexOfContactNo: Int = getColumnIndexOrThrow(_stmt, "contactNo")
        val _columnIndexOfLastUpdated: Int = getColumnIndexOrThrow(_stmt, "lastUpdated")
        val _result: CachedUserProfile?
        if (_stmt.step()) {
          val _tmpUid: Int
          _tmpUid = _stmt.getLong(_columnIndexOfUid).toInt()
          val _tmpSchoolId: Int
          _tmpSchoolId = _stmt.getLong(_columnIndexOfSchoolId).toInt()
          val _tmpSchoolCode: String
          _tmpSchoolCode = _stmt.getText(_columnIndexOfSchoolCode)
          val _tmpSchoolName: String
          _tmpSchoolName = _stmt.getText(_columnIndexOfSchoolName)
          val _tmpUsername: String
          _tmpUsername = _stmt.getText(_columnIndexOfUsername)
          val _tmpRole: String
          _tmpRole = _stmt.getText(_columnIndexOfRole)
          val _tmpDisplayName: String
          _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName)
          val _tmpAvatarUrl: String?
          if (_stmt.isNull(_columnIndexOfAvatarUrl)) {
            _tmpAvatarUrl = null
          } else {
            _tmpAvatarUrl = _stmt.getText(_columnIndexOfAvatarUrl)
          }
          val _tmpPermissionsJson: String
          _tmpPermissionsJson = _stmt.getText(_columnIndexOfPermissionsJson)
          val _tmpSessionYear: String
          _tmpSessionYear = _stmt.getText(_columnIndexOfSessionYear)
          val _tmpClassId: Int?
          if (_stmt.isNull(_columnIndexOfClassId)) {
            _tmpClassId = null
          } else {
            _tmpClassId = _stmt.getLong(_columnIndexOfClassId).toInt()
          }
          val _tmpClassName: String?
          if (_stmt.isNull(_columnIndexOfClassName)) {
            _tmpClassName = null
          } else {
            _tmpClassName = _stmt.getText(_columnIndexOfClassName)
          }
          val _tmpSectionId: Int?
          if (_stmt.isNull(_columnIndexOfSectionId)) {
            _tmpSectionId = null
          } else {
            _tmpSectionId = _stmt.getLong(_columnIndexOfSectionId).toInt()
          }
          val _tmpSectionName: String?
          if (_stmt.isNull(_columnIndexOfSectionName)) {
            _tmpSectionName = null
          } else {
            _tmpSectionName = _stmt.getText(_columnIndexOfSectionName)
          }
          val _tmpRollNo: String?
          if (_stmt.isNull(_columnIndexOfRollNo)) {
            _tmpRollNo = null
          } else {
            _tmpRollNo = _stmt.getText(_columnIndexOfRollNo)
          }
          val _tmpFatherName: String?
          if (_stmt.isNull(_columnIndexOfFatherName)) {
            _tmpFatherName = null
          } else {
            _tmpFatherName = _stmt.getText(_columnIndexOfFatherName)
          }
          val _tmpGender: String?
          if (_stmt.isNull(_columnIndexOfGender)) {
            _tmpGender = null
          } else {
            _tmpGender = _stmt.getText(_columnIndexOfGender)
          }
          val _tmpDob: String?
          if (_stmt.isNull(_columnIndexOfDob)) {
            _tmpDob = null
          } else {
            _tmpDob = _stmt.getText(_columnIndexOfDob)
          }
          val _tmpContactNo: String?
          if (_stmt.isNull(_columnIndexOfContactNo)) {
            _tmpContactNo = null
          } else {
            _tmpContactNo = _stmt.getText(_columnIndexOfContactNo)
          }
          val _tmpLastUpdated: Long
          _tmpLastUpdated = _stmt.getLong(_columnIndexOfLastUpdated)
          _result = CachedUserProfile(_tmpUid,_tmpSchoolId,_tmpSchoolCode,_tmpSchoolName,_tmpUsername,_tmpRole,_tmpDisplayName,_tmpAvatarUrl,_tmpPermissionsJson,_tmpSessionYear,_tmpClassId,_tmpClassName,_tmpSectionId,_tmpSectionName,_tmpRollNo,_tmpFatherName,_tmpGender,_tmpDob,_tmpContactNo,_tmpLastUpdated)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes every row with no WHERE clause, so getActiveUser then returns null and
   * getActiveUserFlow emits null.
   */
  public override suspend fun clearUser() {
    val _sql: String = "DELETE FROM cached_user_profile"
    // Runs as a write inside a transaction, the same as insertUser.
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // A DELETE produces no rows, so a single step() runs it to completion and the return value
        // is not needed.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Changes only the avatarUrl of the row whose uid matches. Passing null stores SQL NULL and
   * clears the avatar, unlike updateStudentProfile, where a null avatar leaves the stored value
   * unchanged. If no uid matches, nothing changes and nothing signals it.
   */
  public override suspend fun updateAvatar(uid: Int, avatarUrl: String?) {
    val _sql: String = "UPDATE cached_user_profile SET avatarUrl = ? WHERE uid = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        // Placeholder 1 is the SET value and placeholder 2 is the WHERE uid, matching their order
        // in the SQL text.
        if (avatarUrl == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, avatarUrl)
        }
        _argIndex = 2
        _stmt.bindLong(_argIndex, uid.toLong())
        // The number of affected rows is not read, so the method returns normally even when no row
        // matched.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Overwrites displayName, fatherName, gender and dob unconditionally, so passing null for those
   * three optional fields sets them to NULL. Only contactNo and avatarUrl go through coalesce. For
   * example, with a stored contactNo of "555" and fatherName "A", a call with both null leaves
   * contactNo as "555" and sets fatherName to NULL.
   */
  public override suspend fun updateStudentProfile(
    uid: Int,
    displayName: String,
    fatherName: String?,
    gender: String?,
    dob: String?,
    contactNo: String?,
    avatarUrl: String?,
  ) {
    // A null contact number or avatar keeps the stored value.
    val _sql: String = "UPDATE cached_user_profile SET displayName = ?, fatherName = ?, gender = ?, dob = ?, contactNo = coalesce(?, contactNo), avatarUrl = coalesce(?, avatarUrl) WHERE uid = ?"
    // Runs as a write inside a transaction, so all six columns change together or none do.
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // _argIndex follows the placeholder order in _sql, where uid is last at 7. Reordering the
      // SET clause requires reordering these binds to match.
      var _argIndex: Int = 1
      try {
        _stmt.bindText(_argIndex, displayName)
        _argIndex = 2
        if (fatherName == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, fatherName)
        }
        _argIndex = 3
        if (gender == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, gender)
        }
        _argIndex = 4
        if (dob == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, dob)
        }
        _argIndex = 5
        // Binding NULL here means coalesce(NULL, contactNo) returns the existing column value, so
        // the stored number stays.
        if (contactNo == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, contactNo)
        }
        _argIndex = 6
        if (avatarUrl == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, avatarUrl)
        }
        _argIndex = 7
        // The uid goes into the WHERE placeholder, and only a matching row is updated.
        _stmt.bindLong(_argIndex, uid.toLong())
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Room asks the companion which type converters this DAO needs.
   */
  public companion object {
    /**
     * Returns an empty list because every column here binds as text or integer directly, without a
     * converter.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
