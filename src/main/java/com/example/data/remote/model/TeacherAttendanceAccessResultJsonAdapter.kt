/*
 * Converts TeacherAttendanceAccessResult to and from JSON with Moshi. fromJson matches each key
 * against options, reads its value with the adapter for that property's type, and records in mask0
 * which defaulted keys it saw. It then builds the result with the normal constructor, or, when any
 * defaulted key was absent, with Kotlin's synthetic defaults constructor, which it finds by
 * reflection and caches in constructorRef. toJson writes every property back under the same JSON
 * names.
 */
package com.example.data.remote.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class TeacherAttendanceAccessResultJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TeacherAttendanceAccessResult>() {
  /**
   * Key order here fixes the indices that selectName returns, from 0 for is_allowed to 6 for
   * access_items, and the when branches in fromJson depend on that order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("is_allowed", "code", "message",
      "school_name", "teacher_uid", "user_id", "access_items")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "isAllowed")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "code")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "message")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "schoolName")

  private val listOfTeacherAttendanceAccessItemAdapter:
      JsonAdapter<List<TeacherAttendanceAccessItem>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      TeacherAttendanceAccessItem::class.java), emptySet(), "accessItems")

  /**
   * Caches the defaults constructor after its first lookup, so later calls that take the
   * reflective path skip getDeclaredConstructor.
   */
  @Volatile
  private var constructorRef: Constructor<TeacherAttendanceAccessResult>? = null

  public override fun toString(): String = buildString(51) {
      append("GeneratedJsonAdapter(").append("TeacherAttendanceAccessResult").append(')')
 }

  public override fun fromJson(reader: JsonReader): TeacherAttendanceAccessResult {
    var isAllowed: Boolean? = null
    var code: Int? = null
    var message: String? = null
    var schoolName: String? = null
    var teacherUid: String? = null
    var userId: String? = null
    var accessItems: List<TeacherAttendanceAccessItem>? = null
    // Starts with every bit set. Bits 0x08, 0x10, 0x20 and 0x40 stand for schoolName, teacherUid,
    // userId and accessItems, the parameters with defaults, and a bit is cleared once its key is
    // read.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        // If a key appears twice, the last value wins. A JSON null for a required field throws
        // instead of being stored.
        0 -> {
          isAllowed = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isAllowed",
              "is_allowed", reader)
        }
        1 -> {
          code = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code", reader)
        }
        2 -> {
          message = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message",
              "message", reader)
        }
        3 -> {
          schoolName = nullableStringAdapter.fromJson(reader)
          // $mask is inverted
          mask0 = mask0 and 0x00000008.inv()
        }
        4 -> {
          teacherUid = nullableStringAdapter.fromJson(reader)
          // $mask is inverted
          mask0 = mask0 and 0x00000010.inv()
        }
        5 -> {
          userId = nullableStringAdapter.fromJson(reader)
          // $mask is inverted
          mask0 = mask0 and 0x00000020.inv()
        }
        6 -> {
          // An explicit null for access_items throws rather than falling back to the empty-list
          // default. Only an absent key gets the default.
          accessItems = listOfTeacherAttendanceAccessItemAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("accessItems", "access_items", reader)
          // $mask is inverted
          mask0 = mask0 and 0x00000040.inv()
        }
        else -> {
        }
      }
    }
    reader.endObject()
    // 0xffffff87 is -1 with 0x08+0x10+0x20+0x40 = 0x78 cleared, so this holds only when all four
    // defaulted keys were read. For example, a body without user_id leaves 0x20 set and goes to
    // the reflective path. The cast below holds because branch 6 must have assigned a non-null
    // list.
    if (mask0 == 0xffffff87.toInt()) {
      // All parameters with default values were present, call the constructor directly.
      return TeacherAttendanceAccessResult(
        isAllowed = isAllowed ?: throw Util.missingProperty("isAllowed", "is_allowed", reader),
        code = code ?: throw Util.missingProperty("code", "code", reader),
        message = message ?: throw Util.missingProperty("message", "message", reader),
        schoolName = schoolName,
        teacherUid = teacherUid,
        userId = userId,
        accessItems = accessItems as List<TeacherAttendanceAccessItem>
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor.
      @Suppress("UNCHECKED_CAST", "RedundantSuppression")
      val localConstructor: Constructor<TeacherAttendanceAccessResult> =
          this.constructorRef ?:
          TeacherAttendanceAccessResult::class.java.getDeclaredConstructor(Boolean::class.java,
          Int::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, List::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      // Arguments follow the Kotlin parameters, then mask0, whose set bits select defaults, then
      // null for the marker. For example, if school_name is the only optional key present,
      // teacherUid and userId become null and accessItems becomes an empty list.
      return localConstructor.newInstance(
          isAllowed ?: throw Util.missingProperty("isAllowed", "is_allowed", reader),
          code ?: throw Util.missingProperty("code", "code", reader),
          message ?: throw Util.missingProperty("message", "message", reader),
          schoolName,
          teacherUid,
          userId,
          accessItems,
          mask0,
          null
      )
    }
  }

  /**
   * Throws on a null value instead of writing JSON null. Callers that need null wrap the adapter
   * with nullSafe().
   */
  public override fun toJson(writer: JsonWriter, value_: TeacherAttendanceAccessResult?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("is_allowed")
    booleanAdapter.toJson(writer, value_.isAllowed)
    writer.name("code")
    intAdapter.toJson(writer, value_.code)
    writer.name("message")
    stringAdapter.toJson(writer, value_.message)
    writer.name("school_name")
    nullableStringAdapter.toJson(writer, value_.schoolName)
    writer.name("teacher_uid")
    nullableStringAdapter.toJson(writer, value_.teacherUid)
    writer.name("user_id")
    nullableStringAdapter.toJson(writer, value_.userId)
    writer.name("access_items")
    listOfTeacherAttendanceAccessItemAdapter.toJson(writer, value_.accessItems)
    writer.endObject()
  }
}
