/*
 * Declares the Room database of four cached tables and hands out one shared instance per process
 * through double-checked locking. Callers obtain each table's DAO from the instance that
 * getDatabase returns.
 */
package com.example.data.local

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.example.data.local.dao.AttendanceDraftDao
import com.example.data.local.dao.NoticeDao
import com.example.data.local.dao.RoutineDao
import com.example.data.local.dao.UserDao
import com.example.data.local.entity.AttendanceDraftEntity
import com.example.data.local.entity.CachedNoticeEntity
import com.example.data.local.entity.CachedRoutineEntity
import com.example.data.local.entity.CachedUserProfile

/**
 * The app's Room database. Its implementation is the hand-written SkulexDatabase_Impl, which Room
 * finds by name.
 */
@Database(
    entities = [CachedUserProfile::class, AttendanceDraftEntity::class, CachedNoticeEntity::class, CachedRoutineEntity::class],
    version = 3,
    exportSchema = false
)
abstract class SkulexDatabase : RoomDatabase() {
    abstract fun userDao(): UserDao
    abstract fun attendanceDraftDao(): AttendanceDraftDao
    abstract fun noticeDao(): NoticeDao
    abstract fun routineDao(): RoutineDao

    companion object {
        /**
         * Volatile makes a write from one thread visible to the others, so the unlocked first
         * check sees a finished instance.
         */
        @Volatile
        private var instance: SkulexDatabase? = null

        /** One database per process, opened on the application context. */
        fun getDatabase(context: Context): SkulexDatabase =
            instance ?: synchronized(this) {
                // The second check inside the lock stops two threads that both saw null from each
                // building a database.
                instance ?: Room.databaseBuilder(context.applicationContext, SkulexDatabase::class.java, "skulex_database")
                    .build()
                    .also { instance = it }
            }
    }
}
