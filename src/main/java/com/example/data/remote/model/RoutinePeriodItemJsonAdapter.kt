/*
 * Converts RoutinePeriodItem to and from JSON objects with Moshi, reading keys in any order and
 * skipping unknown ones. fromJson matches each key against a fixed option list, decodes its value
 * with a shared per-type adapter, and tracks in a bitmask whether is_current was seen. Once the
 * object closes, it checks that all six required fields arrived. It then calls the primary
 * constructor, or, when is_current was absent, a cached reflective constructor that applies the
 * default. toJson writes every property back under the same keys.
 */
package com.example.data.remote.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class RoutinePeriodItemJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RoutinePeriodItem>() {
  /**
   * selectName returns the index of a key in this list, so the order here must match the when
   * branches in fromJson; any key not listed gives -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("period_no", "start_time",
      "end_time", "subject_name", "teacher_name", "room_no", "is_current")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "periodNo")

  /**
   * One String adapter is shared by all five string fields.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "startTime")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "isCurrent")

  @Volatile
  private var constructorRef: Constructor<RoutinePeriodItem>? = null

  /**
   * Capacity 39 is the exact length of the result: 21 characters of prefix, 17 of the class name
   * and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("RoutinePeriodItem").append(')') }

  override fun fromJson(reader: JsonReader): RoutinePeriodItem {
    // Each field starts null so that a key missing from the JSON can be detected after the loop; a
    // key that appears twice keeps its last value.
    var periodNo: Int? = null
    var startTime: String? = null
    var endTime: String? = null
    var subjectName: String? = null
    var teacherName: String? = null
    var roomNo: String? = null
    var isCurrent: Boolean? = false
    // Bit 6 (0x40) stands for isCurrent, the seventh constructor parameter; it starts set, meaning
    // the default is to be used, and is cleared only when is_current is read.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for any required field fails here at once with unexpectedNull, while an
          // absent key is reported only after the object ends, through missingProperty.
          periodNo = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("periodNo",
              "period_no", reader)
        }

        1 -> {
          startTime = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startTime",
              "start_time", reader)
        }

        2 -> {
          endTime = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("endTime",
              "end_time", reader)
        }

        3 -> {
          subjectName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("subjectName",
              "subject_name", reader)
        }

        4 -> {
          teacherName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("teacherName",
              "teacher_name", reader)
        }

        5 -> {
          roomNo = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("roomNo", "room_no",
              reader)
        }

        6 -> {
          isCurrent = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isCurrent",
              "is_current", reader)
          // Mask out what we're about to set
          mask0 = mask0 and 0xFFFFFFBF.toInt()
        }

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // With a single defaultable parameter the mask is either -1 or -1 with bit 6 cleared, which is
    // 0xFFFFFFBF; the latter means is_current was present, so the plain constructor can be used.
    if (mask0 == 0xFFFFFFBF.toInt()) {
      // All parameters present
      @Suppress("UNCHECKED_CAST")
      return RoutinePeriodItem(
          periodNo = periodNo ?: throw Util.missingProperty("periodNo", "period_no", reader),
          startTime = startTime ?: throw Util.missingProperty("startTime", "start_time", reader),
          endTime = endTime ?: throw Util.missingProperty("endTime", "end_time", reader),
          subjectName = subjectName ?: throw Util.missingProperty("subjectName", "subject_name",
              reader),
          teacherName = teacherName ?: throw Util.missingProperty("teacherName", "teacher_name",
              reader),
          roomNo = roomNo ?: throw Util.missingProperty("roomNo", "room_no", reader),
          isCurrent = isCurrent as Boolean
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<RoutinePeriodItem> = this.constructorRef ?:
          RoutinePeriodItem::class.java.getDeclaredConstructor(Int::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          Boolean::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
          .also { this.constructorRef = it }
      // Arguments are evaluated before the call, so a missing required field throws before the
      // constructor runs; with bit 6 still set, the isCurrent value passed is replaced by its
      // declared default of false.
      return localConstructor.newInstance(
          periodNo ?: throw Util.missingProperty("periodNo", "period_no", reader),
          startTime ?: throw Util.missingProperty("startTime", "start_time", reader),
          endTime ?: throw Util.missingProperty("endTime", "end_time", reader),
          subjectName ?: throw Util.missingProperty("subjectName", "subject_name", reader),
          teacherName ?: throw Util.missingProperty("teacherName", "teacher_name", reader),
          roomNo ?: throw Util.missingProperty("roomNo", "room_no", reader),
          isCurrent,
          mask0,
          null
      )
    }
  }

  /**
   * Writes all seven keys in a fixed order, so is_current appears even when false; a null value
   * throws instead of writing JSON null.
   */
  override fun toJson(writer: JsonWriter, value_: RoutinePeriodItem?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("period_no")
    intAdapter.toJson(writer, value_.periodNo)
    writer.name("start_time")
    stringAdapter.toJson(writer, value_.startTime)
    writer.name("end_time")
    stringAdapter.toJson(writer, value_.endTime)
    writer.name("subject_name")
    stringAdapter.toJson(writer, value_.subjectName)
    writer.name("teacher_name")
    stringAdapter.toJson(writer, value_.teacherName)
    writer.name("room_no")
    stringAdapter.toJson(writer, value_.roomNo)
    writer.name("is_current")
    booleanAdapter.toJson(writer, value_.isCurrent)
    writer.endObject()
  }
}
