/*
 * Converts TeacherMarksEntryAccessResult to and from JSON with Moshi, mapping snake_case keys to
 * its properties. fromJson reads keys in any order into locals and records in mask0 which of the
 * four defaulted properties (school_name, examiner_name, examiner_uid, access_items) were present.
 * It then builds the object through the normal constructor, or through a reflective defaults
 * constructor cached in constructorRef when some were absent. toJson writes all seven keys through
 * the same per-type adapters.
 */
package com.example.data.remote.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress(
    "unused",
    "FunctionName",
    "REDUNDANT_PROJECTION",
    "RedundantExplicitType",
    "LocalVariableName",
    "RedundantVisibilityModifier",
)
public class TeacherMarksEntryAccessResultJsonAdapter(moshi: Moshi) :
    JsonAdapter<TeacherMarksEntryAccessResult>() {
  public override fun toString(): String = buildString(51) {
      append("GeneratedJsonAdapter(").append("TeacherMarksEntryAccessResult").append(')')
    }


  /**
   * selectName returns the index of the matched key in this list, so this order must stay in step
   * with the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("is_allowed", "code", "message",
      "school_name", "examiner_name", "examiner_uid", "access_items")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "isAllowed")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "code")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "message")

  /**
   * This is built from the same String type as stringAdapter, and only the declared Kotlin type
   * differs. A JSON null is kept as null for the three nullable strings, while message rejects it
   * with ?: throw.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "schoolName")

  private val listOfExaminerAccessItemAdapter: JsonAdapter<List<ExaminerAccessItem>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ExaminerAccessItem::class.java),
      emptySet(), "accessItems")

  @Volatile
  private var constructorRef: Constructor<TeacherMarksEntryAccessResult>? = null

  public override fun fromJson(reader: JsonReader): TeacherMarksEntryAccessResult {
    var isAllowed: Boolean? = null
    var code: Int? = null
    var message: String? = null
    var schoolName: String? = null
    var examinerName: String? = null
    var examinerUid: String? = null
    var accessItems: List<ExaminerAccessItem>? = null
    // Each set bit marks a constructor parameter whose key was not seen, and reading a defaulted
    // key clears its bit. For example, reading school_name turns -1 into 0xfffffff7, clearing bit
    // 3.
    var mask0 = -1
    reader.beginObject()
    // If a key appears twice, the later value overwrites the earlier one.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // is_allowed was not nullable
          isAllowed = booleanAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("isAllowed", "is_allowed", reader)
        }
        1 -> {
          // code was not nullable
          code = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code", reader)
        }
        2 -> {
          // message was not nullable
          message = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message", "message",
              reader)
        }
        3 -> {
          // school_name is nullable; read nullable
          schoolName = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          // examiner_name is nullable; read nullable
          examinerName = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          // examiner_uid is nullable; read nullable
          examinerUid = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          // access_items was not nullable
          accessItems = listOfExaminerAccessItemAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("accessItems", "access_items", reader)
          // The bit is cleared only after a non-null list was read, because a JSON null throws
          // first.
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        else -> {
        }
      }
    }
    reader.endObject()
    // 0xffffff87 is -1 with bits 3 to 6 cleared (0x78), meaning all four tracked keys were read,
    // so accessItems is non-null for the cast below. A missing required key throws missingProperty
    // here, while an explicit null already threw unexpectedNull in the loop.
    if (mask0 == 0xffffff87.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return TeacherMarksEntryAccessResult(
          isAllowed = isAllowed ?: throw Util.missingProperty("isAllowed", "is_allowed", reader),
          code = code ?: throw Util.missingProperty("code", "code", reader),
          message = message ?: throw Util.missingProperty("message", "message", reader),
          schoolName = schoolName,
          examinerName = examinerName,
          examinerUid = examinerUid,
          accessItems = accessItems as List<ExaminerAccessItem>
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<TeacherMarksEntryAccessResult> =
          this.constructorRef ?:
          TeacherMarksEntryAccessResult::class.java.getDeclaredConstructor(Boolean::class.java,
              Int::class.java, String::class.java, String::class.java, String::class.java,
              String::class.java, List::class.java, Int::class.java,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The mask tells the synthetic constructor which parameters take their defaults. With only
      // examiner_uid missing, mask0 is 0xffffffa7, and bit 5 gives examinerUid its default. The
      // trailing null fills the DEFAULT_CONSTRUCTOR_MARKER parameter.
      return localConstructor.newInstance(
          isAllowed ?: throw Util.missingProperty("isAllowed", "is_allowed", reader),
          code ?: throw Util.missingProperty("code", "code", reader),
          message ?: throw Util.missingProperty("message", "message", reader),
          schoolName,
          examinerName,
          examinerUid,
          accessItems,
          mask0,
          null
      )
    }
  }

  /**
   * Writes the keys in the same order as options, so fromJson can read the output back.
   */
  public override fun toJson(writer: JsonWriter, value_: TeacherMarksEntryAccessResult?) {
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
    writer.name("examiner_name")
    nullableStringAdapter.toJson(writer, value_.examinerName)
    writer.name("examiner_uid")
    nullableStringAdapter.toJson(writer, value_.examinerUid)
    writer.name("access_items")
    listOfExaminerAccessItemAdapter.toJson(writer, value_.accessItems)
    writer.endObject()
  }
}
