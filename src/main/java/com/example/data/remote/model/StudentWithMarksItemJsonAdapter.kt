/*
 * Reads and writes StudentWithMarksItem as a JSON object with ten named fields, using one shared
 * String adapter for nine of them and a StudentMarksRecord adapter for "marks". fromJson collects
 * each field into a nullable local and records in a bit mask which defaulted fields appeared. It
 * then builds the item either with the plain constructor, when all eight defaulted fields were
 * present, or through a cached reflective constructor that fills in the Kotlin defaults for the
 * absent ones.
 */
package com.example.data.remote.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("DEPRECATION")
public class StudentWithMarksItemJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<StudentWithMarksItem>() {
  /**
   * The position of each name here is the index that selectName returns, so the order must match
   * the branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("sid", "name", "bsid", "image",
      "year", "class", "section", "roll", "shift", "marks")

  /**
   * A single String adapter serves sid, name and all seven optional string fields.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "sid")

  private val studentMarksRecordAdapter: JsonAdapter<StudentMarksRecord> =
      moshi.adapter(StudentMarksRecord::class.java, emptySet(), "marks")

  public override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("StudentWithMarksItem").append(')') }

  /**
   * Holds the defaults constructor after the first reflective lookup; if two threads miss the
   * cache together, each looks it up and one write simply replaces the other.
   */
  @Volatile
  private var constructorRef: Constructor<StudentWithMarksItem>? = null

  public override fun fromJson(reader: JsonReader): StudentWithMarksItem {
    // Starts with every bit set; bits 2 through 9 match the parameter positions of bsid through
    // marks and are cleared as those fields are read.
    var mask0 = -1
    var sid: String? = null
    var name: String? = null
    var bsid: String? = null
    var image: String? = null
    var year: String? = null
    var className: String? = null
    var section: String? = null
    var roll: String? = null
    var shift: String? = null
    var marks: StudentMarksRecord? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // If a name appears twice, the later value overwrites the earlier one.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          sid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sid", "sid", reader)
        }
        1 -> {
          name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
              reader)
        }
        2 -> {
          // An explicit JSON null throws here even though bsid has a default; only an absent key
          // falls back to the default.
          bsid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bsid", "bsid", reader)
          // Clears bit 2 (0x4), the position of bsid in the constructor. For example, reading bsid
          // and marks leaves mask0 as 0xfffffdfb.
          mask0 = mask0 and 0x00000004.inv()
        }
        3 -> {
          image = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("image", "image",
              reader)
          mask0 = mask0 and 0x00000008.inv()
        }
        4 -> {
          year = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("year", "year", reader)
          mask0 = mask0 and 0x00000010.inv()
        }
        5 -> {
          className = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("className",
              "class", reader)
          mask0 = mask0 and 0x00000020.inv()
        }
        6 -> {
          section = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("section",
              "section", reader)
          mask0 = mask0 and 0x00000040.inv()
        }
        7 -> {
          roll = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("roll", "roll", reader)
          mask0 = mask0 and 0x00000080.inv()
        }
        8 -> {
          shift = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("shift", "shift",
              reader)
          mask0 = mask0 and 0x00000100.inv()
        }
        9 -> {
          marks = studentMarksRecordAdapter.fromJson(reader) ?: throw Util.unexpectedNull("marks",
              "marks", reader)
          mask0 = mask0 and 0x00000200.inv()
        }
        else -> {
        }
      }
    }
    reader.endObject()
    // 0xfffffc03 is -1 with bits 2 through 9 cleared, so this branch runs only when every
    // defaulted field was read. A missing sid or name throws in either branch.
    if (mask0 == 0xfffffc03.toInt()) {
      // All parameters with defaults are non-null, we can call the constructor directly
      @Suppress("UNCHECKED_CAST")
      return StudentWithMarksItem(
          sid = sid ?: throw Util.missingProperty("sid", "sid", reader),
          name = name ?: throw Util.missingProperty("name", "name", reader),
          bsid = bsid!!,
          image = image!!,
          year = year!!,
          className = className!!,
          section = section!!,
          roll = roll!!,
          shift = shift!!,
          marks = marks!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<StudentWithMarksItem> = this.constructorRef ?:
          StudentWithMarksItem::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          StudentMarksRecord::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER)
          .also { this.constructorRef = it }
      // In the Kotlin defaults constructor, each still-set bit in mask0 means that parameter takes
      // its default, so the null locals passed for absent fields are ignored. The trailing null
      // fills the marker parameter.
      return localConstructor.newInstance(
          sid ?: throw Util.missingProperty("sid", "sid", reader),
          name ?: throw Util.missingProperty("name", "name", reader),
          bsid,
          image,
          year,
          className,
          section,
          roll,
          shift,
          marks,
          mask0,
          null
      )
    }
  }

  /**
   * Always writes all ten fields, empty strings included, so a round trip turns omitted fields
   * into explicit defaults.
   */
  public override fun toJson(writer: JsonWriter, value_: StudentWithMarksItem?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("sid")
    stringAdapter.toJson(writer, value_.sid)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("bsid")
    stringAdapter.toJson(writer, value_.bsid)
    writer.name("image")
    stringAdapter.toJson(writer, value_.image)
    writer.name("year")
    stringAdapter.toJson(writer, value_.year)
    writer.name("class")
    stringAdapter.toJson(writer, value_.className)
    writer.name("section")
    stringAdapter.toJson(writer, value_.section)
    writer.name("roll")
    stringAdapter.toJson(writer, value_.roll)
    writer.name("shift")
    stringAdapter.toJson(writer, value_.shift)
    writer.name("marks")
    studentMarksRecordAdapter.toJson(writer, value_.marks)
    writer.endObject()
  }
}
