/*
 * Converts StdAttendanceRecResponse to and from JSON with Moshi. fromJson matches keys against a
 * fixed name table and keeps a bit mask of which defaulted properties it read. It then builds the
 * object with the primary constructor, or, when some of those properties were absent, with a
 * cached synthetic constructor that fills in their defaults. toJson writes all seven properties in
 * declaration order.
 */
package com.example.data.remote.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class StdAttendanceRecResponseJsonAdapter(moshi: Moshi) : JsonAdapter<StdAttendanceRecResponse>() {

    /**
     * The index of each name here is what selectName returns, so this order must match the when
     * branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "status", "code", "msg", "school_name", "teacher_uid", "user_id", "students"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "status")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "code")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "schoolName")
    /**
     * Built from a parameterized List type so that Moshi converts each element through the
     * StudentAttendanceRecordItem adapter.
     */
    private val listOfStudentAttendanceRecordItemAdapter: JsonAdapter<List<StudentAttendanceRecordItem>> = 
        moshi.adapter(Types.newParameterizedType(List::class.java, StudentAttendanceRecordItem::class.java), emptySet(), "students")

    override fun toString(): String = "GeneratedJsonAdapter(StdAttendanceRecResponse)"

    override fun fromJson(reader: JsonReader): StdAttendanceRecResponse {
        var status: String? = null
        var code: Int? = null
        var msg: String? = null
        var schoolName: String? = null
        var teacherUid: String? = null
        var userId: String? = null
        var students: List<StudentAttendanceRecordItem>? = null
        // Starts with all bits set. Reading a defaulted property clears the bit at its constructor
        // parameter index: schoolName 3, teacherUid 4, userId 5, students 6.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            // A key that is not in options gives -1, and both the key and its value are skipped.
            when (reader.selectName(options)) {
                // An explicit JSON null for a required field throws here, while an absent field is
                // only caught later by missingProperty.
                0 -> status = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status", reader)
                1 -> code = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code", reader)
                2 -> msg = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("msg", "msg", reader)
                // A present key clears its bit even when its value is null, so an explicit null is
                // kept instead of the default.
                3 -> { schoolName = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 0x8.inv() }
                4 -> { teacherUid = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 0x10.inv() }
                5 -> { userId = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 0x20.inv() }
                6 -> { students = listOfStudentAttendanceRecordItemAdapter.fromJson(reader) ?: throw Util.unexpectedNull("students", "students", reader); mask0 = mask0 and 0x40.inv() }
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()

        // -121 is -1 with bits 0x8, 0x10, 0x20 and 0x40 cleared (0x78 = 120), which means all four
        // defaulted keys appeared. If only students is missing, the mask stays -57 and the else
        // branch runs.
        if (mask0 == -121) {
            // Every property with a default value was present, so the primary constructor can be used
            return StdAttendanceRecResponse(
                status = status ?: throw Util.missingProperty("status", "status", reader),
                code = code ?: throw Util.missingProperty("code", "code", reader),
                msg = msg ?: throw Util.missingProperty("msg", "msg", reader),
                schoolName = schoolName,
                teacherUid = teacherUid,
                userId = userId,
                students = students as List<StudentAttendanceRecordItem>
            )
        } else {
            // Defaults are applied by the synthetic constructor according to the mask
            val localConstructor: Constructor<StdAttendanceRecResponse> = this.constructorRef
                ?: StdAttendanceRecResponse::class.java.getDeclaredConstructor(
                    String::class.java, Int::class.javaPrimitiveType, String::class.java, String::class.java,
                    String::class.java, String::class.java, List::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // The last two arguments are the mask, whose set bits tell the constructor which
            // parameters take their defaults, and the marker slot passed as null.
            return localConstructor.newInstance(
                status ?: throw Util.missingProperty("status", "status", reader),
                code ?: throw Util.missingProperty("code", "code", reader),
                msg ?: throw Util.missingProperty("msg", "msg", reader),
                schoolName, teacherUid, userId, students, mask0, null
            )
        }
    }

    /**
     * Filled on the first use of the defaults path. Concurrent first calls may each resolve the
     * constructor and store it.
     */
    @Volatile
    private var constructorRef: Constructor<StdAttendanceRecResponse>? = null

    /**
     * Writes all seven keys in declaration order. The writer's null-serialization setting decides
     * how null optional strings are written.
     */
    override fun toJson(writer: JsonWriter, value_: StdAttendanceRecResponse?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("status")
        stringAdapter.toJson(writer, value_.status)
        writer.name("code")
        intAdapter.toJson(writer, value_.code)
        writer.name("msg")
        stringAdapter.toJson(writer, value_.msg)
        writer.name("school_name")
        nullableStringAdapter.toJson(writer, value_.schoolName)
        writer.name("teacher_uid")
        nullableStringAdapter.toJson(writer, value_.teacherUid)
        writer.name("user_id")
        nullableStringAdapter.toJson(writer, value_.userId)
        writer.name("students")
        listOfStudentAttendanceRecordItemAdapter.toJson(writer, value_.students)
        writer.endObject()
    }
}
