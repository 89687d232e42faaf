/*
 * Converts between StdMarksRecResponse and JSON objects keyed "status", "code", "msg",
 * "school_name", "exam", "students", "total" and "marks_labels", handing each value to a field
 * adapter taken from the Moshi instance at construction. fromJson reads the object once, keeps
 * each recognised value in a local, and clears a bit in mask0 for every field whose constructor
 * parameter has a default. After the loop, mask0 decides between a direct constructor call and a
 * reflective call to the defaults constructor. toJson writes all eight fields back under the same
 * names, and constructorRef is the only state kept between calls.
 */
package com.example.data.remote.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class StdMarksRecResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<StdMarksRecResponse>() {
  /**
   * The index order here must match the when branches in fromJson: selectName returns 0 for
   * "status" through 7 for "marks_labels", and -1 for any other name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("status", "code", "msg",
      "school_name", "exam", "students", "total", "marks_labels")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "status")

  /**
   * This adapter reads and writes both "code" and "total".
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "code")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "schoolName")

  private val nullableExamSetupInfoAdapter: JsonAdapter<ExamSetupInfo?> =
      moshi.adapter(ExamSetupInfo::class.java, emptySet(), "exam")

  private val listOfStudentWithMarksItemAdapter: JsonAdapter<List<StudentWithMarksItem>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, StudentWithMarksItem::class.java),
      emptySet(), "students")

  private val mapOfStringStringAdapter: JsonAdapter<Map<String, String>> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      String::class.java), emptySet(), "marksLabels")

  /**
   * Set by the first fromJson call that needs the defaults constructor and reused by later calls;
   * volatile so a value stored on one thread is seen by others.
   */
  @Volatile
  private var constructorRef: Constructor<StdMarksRecResponse>? = null

  /**
   * The capacity of 41 is the exact length: 21 for "GeneratedJsonAdapter(", 19 for the class name
   * and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("StdMarksRecResponse").append(')') }

  override fun fromJson(reader: JsonReader): StdMarksRecResponse {
    var status: String? = null
    var code: Int? = null
    var msg: String? = null
    var schoolName: String? = null
    var exam: ExamSetupInfo? = null
    var students: List<StudentWithMarksItem>? = null
    // The placeholder 0 never reaches the object: either a read "total" overwrites it, or bit 6
    // stays set and the defaults constructor uses its own default instead.
    var totalStudents: Int = 0
    var marksLabels: Map<String, String>? = null
    // All bits start set, and bits 3 to 7 stand for schoolName, exam, students, totalStudents and
    // marksLabels, each cleared once its key is read; bits 0 to 2 are never cleared because
    // status, code and msg have no defaults.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
          }
        0 -> {
          // An explicit JSON null for a required field throws at once, while an absent key is only
          // caught by missingProperty after the loop.
          status = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status",
              reader)
          }
        1 -> {
          code = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code", reader)
          }
        2 -> {
          msg = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("msg", "msg", reader)
          }
        3 -> {
          // JSON null is accepted here and still clears the bit, so an explicit null overrides the
          // constructor default with null.
          schoolName = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
          }
        4 -> {
          exam = nullableExamSetupInfoAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
          }
        5 -> {
          // A repeated key overwrites the earlier value, and its bit simply stays cleared.
          students = listOfStudentWithMarksItemAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("students", "students", reader)

          mask0 = mask0 and 0xffffffdf.toInt()
          }
        6 -> {
          totalStudents = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("totalStudents",
              "total", reader)

          mask0 = mask0 and 0xffffffbf.toInt()
          }
        7 -> {
          marksLabels = mapOfStringStringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("marksLabels", "marks_labels", reader)

          mask0 = mask0 and 0xffffff7f.toInt()
          }
        else -> {
        }
      }
    }
    reader.endObject()
    // 0xffffff07 means bits 3 to 7 are all clear, so every defaulted field was read; the !! on
    // students and marksLabels therefore cannot fail. Example: a body without "exam" leaves mask0
    // at 0xffffff17 and takes the reflective branch.
    if (mask0 == 0xffffff07.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      @Suppress("UNCHECKED_CAST")
      return StdMarksRecResponse(
          status = status ?: throw Util.missingProperty("status", "status", reader),
          code = code ?: throw Util.missingProperty("code", "code", reader),
          msg = msg ?: throw Util.missingProperty("msg", "msg", reader),
          schoolName = schoolName,
          exam = exam,
          students = students!!,
          totalStudents = totalStudents,
          marksLabels = marksLabels!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<StdMarksRecResponse> = this.constructorRef ?:
          StdMarksRecResponse::class.java.getDeclaredConstructor(String::class.java,
          Int::class.javaPrimitiveType, String::class.java, String::class.java,
          ExamSetupInfo::class.java, List::class.java, Int::class.javaPrimitiveType,
          Map::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      // The synthetic constructor takes the eight values, then mask0 so that it substitutes its
      // default for each parameter whose bit is still set, then a marker slot passed as null. A
      // missing status, code or msg still throws.
      return localConstructor.newInstance(
          status ?: throw Util.missingProperty("status", "status", reader),
          code ?: throw Util.missingProperty("code", "code", reader),
          msg ?: throw Util.missingProperty("msg", "msg", reader),
          schoolName,
          exam,
          students,
          totalStudents,
          marksLabels,
          mask0,
          null
      )
    }
  }

  /**
   * Writes all eight names in a fixed order, matching the names fromJson reads, so the output can
   * be read back by this adapter.
   */
  override fun toJson(writer: JsonWriter, value: StdMarksRecResponse?) {
    // A null top-level value is rejected; callers that need null wrap the adapter with nullSafe().
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("status")
    stringAdapter.toJson(writer, value.status)
    writer.name("code")
    intAdapter.toJson(writer, value.code)
    writer.name("msg")
    stringAdapter.toJson(writer, value.msg)
    writer.name("school_name")
    nullableStringAdapter.toJson(writer, value.schoolName)
    writer.name("exam")
    nullableExamSetupInfoAdapter.toJson(writer, value.exam)
    writer.name("students")
    listOfStudentWithMarksItemAdapter.toJson(writer, value.students)
    writer.name("total")
    intAdapter.toJson(writer, value.totalStudents)
    writer.name("marks_labels")
    mapOfStringStringAdapter.toJson(writer, value.marksLabels)
    writer.endObject()
  }
}
