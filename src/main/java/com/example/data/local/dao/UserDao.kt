/*
 * Caches a user profile: insertUser stores or replaces a row, clearUser deletes all rows, and both
 * reads return whichever row LIMIT 1 yields. The two updates change fields in place for the row
 * with a matching uid.
 */
package com.example.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.example.data.local.entity.CachedUserProfile
import kotlinx.coroutines.flow.Flow

@Dao
interface UserDao {
    /**
     * Emits null when no row is cached. If several are cached, LIMIT 1 without ORDER BY leaves the
     * returned row unspecified.
     */
    @Query("SELECT * FROM cached_user_profile LIMIT 1")
    fun getActiveUserFlow(): Flow<CachedUserProfile?>

    /**
     * One-shot form of the same query, returning null when the table is empty.
     */
    @Query("SELECT * FROM cached_user_profile LIMIT 1")
    suspend fun getActiveUser(): CachedUserProfile?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertUser(user: CachedUserProfile)

    @Query("DELETE FROM cached_user_profile")
    suspend fun clearUser()

    /**
     * A uid with no cached row changes nothing and raises no error, and a null avatarUrl clears
     * the stored value.
     */
    @Query("UPDATE cached_user_profile SET avatarUrl = :avatarUrl WHERE uid = :uid")
    suspend fun updateAvatar(uid: Int, avatarUrl: String?)

    /**
     * Every listed column is overwritten, so a null argument clears that field instead of keeping
     * its old value.
     */
    @Query("UPDATE cached_user_profile SET displayName = :displayName, fatherName = :fatherName, gender = :gender, dob = :dob, contactNo = :contactNo, avatarUrl = :avatarUrl WHERE uid = :uid")
    suspend fun updateStudentProfile(
        uid: Int,
        displayName: String,
        fatherName: String?,
        gender: String?,
        dob: String?,
        contactNo: String?,
        avatarUrl: String?
    )
}
