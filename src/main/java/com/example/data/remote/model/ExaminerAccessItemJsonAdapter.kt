/*
 * Converts ExaminerAccessItem to and from a JSON object with thirteen keys, using shared Moshi
 * adapters for the string and list-of-string values. Reading puts each known key into a nullable
 * local and records in a bit mask which optional fields arrived. It then builds the object through
 * the normal constructor when all of them arrived. Otherwise it uses a defaults constructor that
 * is found by reflection and cached after its first use. Writing emits every field under the same
 * keys in a fixed order.
 */
package com.example.data.remote.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ExaminerAccessItemJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ExaminerAccessItem>() {
  /**
   * The order of keys here defines the indices that selectName returns. The when branches in
   * fromJson and the bit positions in mask0 both depend on that order, so inserting a key shifts
   * both.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "year", "exam", "clas", "secn", "rol1", "rol2", "sbid", "sbname", "shft", "frdt", "todt",
      "expr", "sections")

  /**
   * All twelve string fields share this adapter, both for reading and for writing.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "year")

  /**
   * Reads and writes the sections array; a JSON null for this key throws in fromJson rather than
   * becoming an empty list.
   */
  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "sections")

  /**
   * Caches the defaults constructor after its first reflective lookup, so later reads with missing
   * optional keys skip getDeclaredConstructor. It is volatile so that a value stored by one thread
   * is visible to other threads.
   */
  @Volatile
  private var constructorRef: Constructor<ExaminerAccessItem>? = null

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("ExaminerAccessItem").append(')') }

  /**
   * The keys year, exam, clas and sbid are required and throw missingProperty when absent; the
   * other nine may be absent. Any key that is present with a JSON null throws unexpectedNull,
   * including the optional ones. A repeated key keeps its last value.
   */
  override fun fromJson(reader: JsonReader): ExaminerAccessItem {
    var year: String? = null
    var exam: String? = null
    var clas: String? = null
    var secn: String? = null
    var rol1: String? = null
    var rol2: String? = null
    var sbid: String? = null
    var sbname: String? = null
    var shft: String? = null
    var frdt: String? = null
    var todt: String? = null
    var expr: String? = null
    var sections: List<String>? = null
    // Each cleared bit marks a parameter with a default value that was present in the JSON.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName matches the next name against options and returns its index, or -1 for a name
      // that is not in the list.
      when (reader.selectName(options)) {
        0 -> {
          year = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("year", "year", reader)
        }
        1 -> {
          exam = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("exam", "exam", reader)
        }
        2 -> {
          clas = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("clas", "clas", reader)
        }
        3 -> {
          secn = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("secn", "secn", reader)
          // Clearing bit 3 marks secn as supplied. Each optional field clears the bit at its own
          // key index in the same way, while the required fields clear no bit.
          mask0 = mask0 and (1 shl 3).inv()
        }
        4 -> {
          rol1 = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("rol1", "rol1", reader)
          mask0 = mask0 and (1 shl 4).inv()
        }
        5 -> {
          rol2 = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("rol2", "rol2", reader)
          mask0 = mask0 and (1 shl 5).inv()
        }
        6 -> {
          sbid = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("sbid", "sbid", reader)
        }
        7 -> {
          sbname = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("sbname", "sbname", reader)
          mask0 = mask0 and (1 shl 7).inv()
        }
        8 -> {
          shft = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("shft", "shft", reader)
          mask0 = mask0 and (1 shl 8).inv()
        }
        9 -> {
          frdt = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("frdt", "frdt", reader)
          mask0 = mask0 and (1 shl 9).inv()
        }
        10 -> {
          todt = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("todt", "todt", reader)
          mask0 = mask0 and (1 shl 10).inv()
        }
        11 -> {
          expr = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("expr", "expr", reader)
          mask0 = mask0 and (1 shl 11).inv()
        }
        12 -> {
          sections = listOfStringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("sections", "sections", reader)
          mask0 = mask0 and (1 shl 12).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue discards the whole value, including nested objects or arrays, so unknown
          // keys do not stop parsing.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Clearing bits 3, 4, 5, 7, 8, 9, 10, 11 and 12 takes 8+16+32+128+256+512+1024+2048+4096 =
    // 8120 off -1, which gives -8121. Equality therefore means all nine optional keys were read,
    // and the casts below rely on that.
    if (mask0 == -8121) {
      // All parameters with defaults are set, invoke the constructor directly
      return ExaminerAccessItem(
          year = year ?: throw Util.missingProperty("year", "year", reader),
          exam = exam ?: throw Util.missingProperty("exam", "exam", reader),
          clas = clas ?: throw Util.missingProperty("clas", "clas", reader),
          secn = secn as String,
          rol1 = rol1 as String,
          rol2 = rol2 as String,
          sbid = sbid ?: throw Util.missingProperty("sbid", "sbid", reader),
          sbname = sbname as String,
          shft = shft as String,
          frdt = frdt as String,
          todt = todt as String,
          expr = expr as String,
          sections = sections as List<String>,
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<ExaminerAccessItem> = this.constructorRef
          ?: ExaminerAccessItem::class.java.getDeclaredConstructor(
              String::class.java,
              String::class.java,
              String::class.java,
              String::class.java,
              String::class.java,
              String::class.java,
              String::class.java,
              String::class.java,
              String::class.java,
              String::class.java,
              String::class.java,
              String::class.java,
              List::class.java,
              Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER
          ).also { this.constructorRef = it }
      // Kotlin's synthetic constructor uses the default for each parameter whose mask bit is still
      // set, so the null passed for an absent optional field is replaced. Required fields are
      // still checked before the call. The trailing null fills the marker parameter.
      return localConstructor.newInstance(
          year ?: throw Util.missingProperty("year", "year", reader),
          exam ?: throw Util.missingProperty("exam", "exam", reader),
          clas ?: throw Util.missingProperty("clas", "clas", reader),
          secn,
          rol1,
          rol2,
          sbid ?: throw Util.missingProperty("sbid", "sbid", reader),
          sbname,
          shft,
          frdt,
          todt,
          expr,
          sections,
          mask0,
          null
      )
    }
  }

  /**
   * Writes all thirteen keys on every call, including values equal to their defaults.
   */
  override fun toJson(writer: JsonWriter, value_: ExaminerAccessItem?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
	}
    writer.beginObject()
    writer.name("year")
    stringAdapter.toJson(writer, value_.year)
    writer.name("exam")
    stringAdapter.toJson(writer, value_.exam)
    writer.name("clas")
    stringAdapter.toJson(writer, value_.clas)
    writer.name("secn")
    stringAdapter.toJson(writer, value_.secn)
    writer.name("rol1")
    stringAdapter.toJson(writer, value_.rol1)
    writer.name("rol2")
    stringAdapter.toJson(writer, value_.rol2)
    writer.name("sbid")
    stringAdapter.toJson(writer, value_.sbid)
    writer.name("sbname")
    stringAdapter.toJson(writer, value_.sbname)
    writer.name("shft")
    stringAdapter.toJson(writer, value_.shft)
    writer.name("frdt")
    stringAdapter.toJson(writer, value_.frdt)
    writer.name("todt")
    stringAdapter.toJson(writer, value_.todt)
    writer.name("expr")
    stringAdapter.toJson(writer, value_.expr)
    writer.name("sections")
    listOfStringAdapter.toJson(writer, value_.sections)
    writer.endObject()
  }
}
