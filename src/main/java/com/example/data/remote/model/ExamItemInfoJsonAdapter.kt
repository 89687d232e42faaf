/*
 * Converts ExamItemInfo to and from JSON by matching each snake_case key to a property, using
 * per-type adapters built once from the Moshi instance. While reading, it records in a bit mask
 * which of the three defaulted properties were present. If all three were seen, it calls the plain
 * constructor. Otherwise it finds the Kotlin defaults constructor by reflection, caches it, and
 * passes the mask so that constructor knows which parameters to fill from their defaults. Writing
 * emits all seven keys in a fixed order.
 */
package com.example.data.remote.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class ExamItemInfoJsonAdapter(moshi: Moshi) : JsonAdapter<ExamItemInfo>() {
  /**
   * The key order here fixes the indexes that selectName returns, so it must stay aligned with the
   * when branches and with the constructor parameter order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("exam_key", "serial", "exam_name",
      "full_exam_title", "total_full_marks", "total_obtained_marks", "is_evaluated")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "examKey")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "totalFullMarks")

  private val nullableDoubleAdapter: JsonAdapter<Double?> =
      moshi.adapter(Double::class.javaObjectType, emptySet(), "totalObtainedMarks")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "isEvaluated")

  /**
   * Caches the reflective defaults constructor. It is volatile so other threads see it once set,
   * and a race between threads only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<ExamItemInfo>? = null

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("ExamItemInfo").append(')') }

  override fun fromJson(reader: JsonReader): ExamItemInfo {
    var examKey: String? = null
    var serial: String? = null
    var examName: String? = null
    var fullTitle: String? = null
    var totalFullMarks: Int = 0
    var totalObtainedMarks: Double? = null
    var isEvaluated: Boolean = false
    // Bit n set means parameter n was absent. Starting from -1 sets every bit, and bits 4, 5 and 6
    // are cleared as their keys are read.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        // An explicit JSON null for a required string fails here, while an absent key only fails
        // after the loop.
        0 -> examKey = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("examKey", "exam_key", reader)
        1 -> serial = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("serial", "serial", reader)
        2 -> examName = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("examName", "exam_name", reader)
        3 -> fullTitle = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("fullTitle", "full_exam_title", reader)
        4 -> {
          totalFullMarks = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("totalFullMarks", "total_full_marks", reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          // An explicit null is kept and still clears bit 5, which yields the same null as the
          // default would.
          totalObtainedMarks = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          isEvaluated = booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("isEvaluated", "is_evaluated", reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
      }
    }
    reader.endObject()
    // 0xffffff8f has every bit set except bits 4 to 6, meaning every defaulted key was present.
    // For example, without total_full_marks the mask is 0xffffff9f, so this check fails and the
    // reflective path supplies 300.
    if (mask0 == 0xffffff8f.toInt()) {
      return ExamItemInfo(
          examKey = examKey ?: throw Util.missingProperty("examKey", "exam_key", reader),
          serial = serial ?: throw Util.missingProperty("serial", "serial", reader),
          examName = examName ?: throw Util.missingProperty("examName", "exam_name", reader),
          fullTitle = fullTitle ?: throw Util.missingProperty("fullTitle", "full_exam_title",
              reader),
          totalFullMarks = totalFullMarks,
          totalObtainedMarks = totalObtainedMarks,
          isEvaluated = isEvaluated
      )
    }
    // The parameter list is the seven property types plus the int mask and the marker type. The
    // trailing null passed below fills the marker slot.
    @Suppress("UNCHECKED_CAST", "RedundantSuppression")
    val localConstructor: Constructor<ExamItemInfo> = this.constructorRef ?:
        ExamItemInfo::class.java.getDeclaredConstructor(String::class.java, String::class.java,
            String::class.java, String::class.java, Int::class.javaPrimitiveType,
            Double::class.javaObjectType, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(
        examKey ?: throw Util.missingProperty("examKey", "exam_key", reader),
        serial ?: throw Util.missingProperty("serial", "serial", reader),
        examName ?: throw Util.missingProperty("examName", "exam_name", reader),
        fullTitle ?: throw Util.missingProperty("fullTitle", "full_exam_title", reader),
        totalFullMarks,
        totalObtainedMarks,
        isEvaluated,
        mask0,
        null
    )
  }

  /**
   * Refuses a null value instead of writing JSON null. Every key is written, even when a property
   * holds its default.
   */
  override fun toJson(writer: JsonWriter, value_: ExamItemInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("exam_key")
    stringAdapter.toJson(writer, value_.examKey)
    writer.name("serial")
    stringAdapter.toJson(writer, value_.serial)
    writer.name("exam_name")
    stringAdapter.toJson(writer, value_.examName)
    writer.name("full_exam_title")
    stringAdapter.toJson(writer, value_.fullTitle)
    writer.name("total_full_marks")
    intAdapter.toJson(writer, value_.totalFullMarks)
    writer.name("total_obtained_marks")
    nullableDoubleAdapter.toJson(writer, value_.totalObtainedMarks)
    writer.name("is_evaluated")
    booleanAdapter.toJson(writer, value_.isEvaluated)
    writer.endObject()
  }
}
