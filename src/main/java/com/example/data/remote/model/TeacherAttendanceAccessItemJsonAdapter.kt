/*
 * Converts TeacherAttendanceAccessItem to and from JSON with Moshi, delegating values to String,
 * Boolean and List<String> adapters. Every constructor parameter has a default, so fromJson tracks
 * each name it reads in a bit mask. Unless all seven names appeared, it builds the object through
 * the Kotlin defaults constructor, found by reflection and cached in constructorRef. toJson always
 * emits all seven names.
 */
package com.example.data.remote.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("UNCHECKED_CAST", "DEPRECATION", "NAMING_PATTERN", "REDUNDANT_PROJECTION",
    "LocalVariableName")
public class TeacherAttendanceAccessItemJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TeacherAttendanceAccessItem>() {
  /**
   * selectName returns a name's position in this list, which matches the when cases 0 to 6 in
   * fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("year", "clas", "secn", "frdt",
      "todt", "all_sections", "sections")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "year")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "allSections")

  /**
   * A parameterized type is needed so that each list element is decoded by the String adapter.
   */
  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "sections")

  @Volatile
  private var constructorRef: Constructor<TeacherAttendanceAccessItem>? = null

  override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("TeacherAttendanceAccessItem").append(')') }

  override fun fromJson(reader: JsonReader): TeacherAttendanceAccessItem {
    // Any local may stay null, because the mask, not the local, decides whether a value or the
    // default reaches the constructor.
    var year: String? = null
    var clas: String? = null
    var secn: String? = null
    var frdt: String? = null
    var todt: String? = null
    var allSections: Boolean? = false
    var sections: List<String>? = null
    // Bits 0 to 6 map to year through sections in parameter order, and reading a name clears its
    // bit.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The value is skipped too, so the next selectName sees a name.
          reader.skipValue()
        }
        0 -> {
          // A present name holding JSON null fails through unexpectedNull instead of taking the
          // default.
          year = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("year", "year", reader)
          mask0 = mask0 and 0x00000001.inv();

        }
        1 -> {
          clas = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("clas", "clas", reader)
          mask0 = mask0 and 0x00000002.inv();

        }
        2 -> {
          secn = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("secn", "secn", reader)
          mask0 = mask0 and 0x00000004.inv();

        }
        3 -> {
          frdt = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("frdt", "frdt", reader)
          mask0 = mask0 and 0x00000008.inv();

        }
        4 -> {
          todt = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("todt", "todt", reader)
          mask0 = mask0 and 0x00000010.inv();

        }
        5 -> {
          allSections = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("allSections",
              "all_sections", reader)
          mask0 = mask0 and 0x00000020.inv();

        }
        6 -> {
          sections = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sections",
              "sections", reader)
          mask0 = mask0 and 0x00000040.inv();

        }
        else -> {
        }
      }

    }
    // Fails if the object has unconsumed content.
    reader.endObject()
    // All defaulted properties were present in the JSON.
    if (mask0 == -128) {
        // -128 is -1 with the low seven bits (0x7F = 127) cleared, so every local was assigned and
        // each cast holds.
        return TeacherAttendanceAccessItem(
            year = year as String,
            clas = clas as String,
            secn = secn as String,
            frdt = frdt as String,
            todt = todt as String,
            allSections = allSections as Boolean,
            sections = sections as List<String>
        )
    } else {
        // For example, {"year":"x","sections":[]} clears bits 0 and 6, leaving mask0 = -128 + 62 =
        // -66. Bits 1 to 5 then tell the constructor to use the defaults for clas, secn, frdt,
        // todt and allSections.
        val localConstructor = this.constructorRef
        val tmp_mask0 = mask0
        return (if (localConstructor == null) {
          // The signature is the seven property types, then an Int mask, then a
          // DefaultConstructorMarker that is passed as null.
          val localConstructor1: Constructor<TeacherAttendanceAccessItem> =
              TeacherAttendanceAccessItem::class.java.getDeclaredConstructor(String::class.java,
              String::class.java, String::class.java, String::class.java, String::class.java,
              Boolean::class.java, List::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER)
          this.constructorRef = localConstructor1
          localConstructor1

        } else {
            localConstructor

        }).newInstance(
            /*year*/year,
            /*clas*/clas,
            /*secn*/secn,
            /*frdt*/frdt,
            /*todt*/todt,
            /*allSections*/allSections,
            /*sections*/sections,
            /*mask0*/tmp_mask0,
            /*DefaultConstructorMarker*/null
        )

    }
  }

  override fun toJson(writer: JsonWriter, value_: TeacherAttendanceAccessItem?) {
    // Writes every property whether or not it equals its default; a null value throws unless the
    // adapter is wrapped with nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("year")
    stringAdapter.toJson(writer, value_.year)

    writer.name("clas")
    stringAdapter.toJson(writer, value_.clas)

    writer.name("secn")
    stringAdapter.toJson(writer, value_.secn)

    writer.name("frdt")
    stringAdapter.toJson(writer, value_.frdt)

    writer.name("todt")
    stringAdapter.toJson(writer, value_.todt)

    writer.name("all_sections")
    booleanAdapter.toJson(writer, value_.allSections)

    writer.name("sections")
    listOfStringAdapter.toJson(writer, value_.sections)

    writer.endObject()
  }
}
