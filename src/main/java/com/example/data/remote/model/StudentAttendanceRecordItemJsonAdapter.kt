/*
 * Converts StudentAttendanceRecordItem to and from JSON objects with the seven string keys "sid",
 * "std_id", "name", "clas", "section", "roll" and "atd". fromJson stores each recognised value in
 * a local and clears one mask0 bit per key read. When all seven keys were present it calls the
 * constructor directly; otherwise it calls the reflective defaults constructor, which fills the
 * absent fields. toJson writes all seven back under the same names.
 */
package com.example.data.remote.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class StudentAttendanceRecordItemJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<StudentAttendanceRecordItem>() {
  /**
   * selectName returns the index in this list, 0 for "sid" up to 6 for "atd", matching the when
   * branches below, or -1 for an unknown name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("sid", "std_id", "name", "clas",
      "section", "roll", "atd")

  /**
   * A single String adapter serves every field, since all seven properties are non-null strings.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "sid")

  /**
   * Cached after the first reflective lookup so later partial objects skip getDeclaredConstructor.
   */
  @Volatile
  private var constructorRef: Constructor<StudentAttendanceRecordItem>? = null

  /**
   * The capacity of 49 is exact: 21 for "GeneratedJsonAdapter(", 27 for the class name and 1 for
   * the parenthesis.
   */
  override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("StudentAttendanceRecordItem").append(')') }

  override fun fromJson(reader: JsonReader): StudentAttendanceRecordItem {
    var sid: String? = null
    var stdId: String? = null
    var name: String? = null
    var clas: String? = null
    var section: String? = null
    var roll: String? = null
    var atd: String? = null
    // Bits 0 to 6 map to sid through atd in declaration order, all starting set, so a set bit
    // means the key was not seen.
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
          // A present key with JSON null throws instead of falling back to the default; only an
          // absent key gets the default.
          sid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sid", "sid", reader)

          mask0 = mask0 and 0xfffffffe.toInt()
          }
        1 -> {
          stdId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("stdId", "std_id",
              reader)

          mask0 = mask0 and 0xfffffffd.toInt()
          }
        2 -> {
          name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)

          mask0 = mask0 and 0xfffffffb.toInt()
          }
        3 -> {
          clas = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("clas", "clas", reader)

          mask0 = mask0 and 0xfffffff7.toInt()
          }
        4 -> {
          section = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("section",
              "section", reader)

          mask0 = mask0 and 0xffffffef.toInt()
          }
        5 -> {
          roll = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("roll", "roll", reader)

          mask0 = mask0 and 0xffffffdf.toInt()
          }
        6 -> {
          atd = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("atd", "atd", reader)

          mask0 = mask0 and 0xffffffbf.toInt()
          }
        else -> {
        }
      }
    }
    reader.endObject()
    // 0xffffff80 has bits 0 to 6 clear, so every key was read and the !! calls cannot fail.
    // Example: an object lacking "atd" leaves mask0 at 0xffffffc0 and goes to the reflective
    // branch.
    if (mask0 == 0xffffff80.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      @Suppress("UNCHECKED_CAST")
      return StudentAttendanceRecordItem(
          sid = sid!!,
          stdId = stdId!!,
          name = name!!,
          clas = clas!!,
          section = section!!,
          roll = roll!!,
          atd = atd!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<StudentAttendanceRecordItem> = this.constructorRef ?:
          StudentAttendanceRecordItem::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // mask0 tells the defaults constructor which arguments to ignore: for each bit still set,
      // the null passed in is replaced by that property's declared default, and the trailing null
      // fills the marker slot.
      return localConstructor.newInstance(
          sid,
          stdId,
          name,
          clas,
          section,
          roll,
          atd,
          mask0,
          null
      )
    }
  }

  /**
   * Emits every property in a fixed order under the same JSON names that fromJson accepts.
   */
  override fun toJson(writer: JsonWriter, value: StudentAttendanceRecordItem?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("sid")
    stringAdapter.toJson(writer, value.sid)
    writer.name("std_id")
    stringAdapter.toJson(writer, value.stdId)
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("clas")
    stringAdapter.toJson(writer, value.clas)
    writer.name("section")
    stringAdapter.toJson(writer, value.section)
    writer.name("roll")
    stringAdapter.toJson(writer, value.roll)
    writer.name("atd")
    stringAdapter.toJson(writer, value.atd)
    writer.endObject()
  }
}
