/*
 * Converts between JSON objects and ExamSetupInfo using Moshi. fromJson reads fourteen string
 * keys, matches each by its index in a fixed options list, and clears one bit of a mask for each
 * key it finds. If every key was seen, it calls the constructor directly; otherwise it passes the
 * mask to Kotlin's defaults constructor, which is found by reflection and cached. toJson writes
 * all fourteen keys in the same order. A JSON null for any key, or a null value given to toJson,
 * throws.
 */
package com.example.data.remote.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ExamSetupInfoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ExamSetupInfo>() {
  /**
   * Each name's position here is the index selectName returns, so this order must match the when
   * branches in fromJson and the bit that each branch clears.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("exmid", "exam", "eclas", "esub",
      "esef", "wm", "om", "xm", "ym", "zm", "tm", "pm", "sbg", "exmcd")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "exmid")

  @Volatile
  private var constructorRef: Constructor<ExamSetupInfo>? = null

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("ExamSetupInfo").append(')') }

  override fun fromJson(reader: JsonReader): ExamSetupInfo {
    var exmid: String? = null
    var exam: String? = null
    var eclas: String? = null
    var esub: String? = null
    var esef: String? = null
    var wm: String? = null
    var om: String? = null
    var xm: String? = null
    var ym: String? = null
    var zm: String? = null
    var tm: String? = null
    var pm: String? = null
    var sbg: String? = null
    var exmcd: String? = null
    // All bits start set. Bit n (0 to 13) is cleared when the key at options index n is read, so a
    // bit still set later means that parameter was absent.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // An explicit JSON null throws JsonDataException through unexpectedNull rather than
            // leaving exmid unset, so only an absent key can fall through to a default.
            exmid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("exmid", "exmid",
                reader)
            mask0 = mask0 and 0x1.inv()
        }
        1 -> {
            exam = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("exam", "exam",
                reader)
            mask0 = mask0 and 0x2.inv()
        }
        2 -> {
            eclas = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("eclas", "eclas",
                reader)
            mask0 = mask0 and 0x4.inv()
        }
        3 -> {
            esub = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("esub", "esub",
                reader)
            mask0 = mask0 and 0x8.inv()
        }
        4 -> {
            esef = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("esef", "esef",
                reader)
            mask0 = mask0 and 0x10.inv()
        }
        5 -> {
            wm = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("wm", "wm", reader)
            mask0 = mask0 and 0x20.inv()
        }
        6 -> {
            om = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("om", "om", reader)
            mask0 = mask0 and 0x40.inv()
        }
        7 -> {
            xm = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("xm", "xm", reader)
            mask0 = mask0 and 0x80.inv()
        }
        8 -> {
            ym = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ym", "ym", reader)
            mask0 = mask0 and 0x100.inv()
        }
        9 -> {
            zm = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("zm", "zm", reader)
            mask0 = mask0 and 0x200.inv()
        }
        10 -> {
            tm = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tm", "tm", reader)
            mask0 = mask0 and 0x400.inv()
        }
        11 -> {
            pm = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pm", "pm", reader)
            mask0 = mask0 and 0x800.inv()
        }
        12 -> {
            sbg = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sbg", "sbg", reader)
            mask0 = mask0 and 0x1000.inv()
        }
        13 -> {
            exmcd = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("exmcd", "exmcd",
                reader)
            mask0 = mask0 and 0x2000.inv()
        }
        -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
        }
      }
    }
    reader.endObject()
    // With all fourteen low bits cleared, -1 becomes 0xffffc000. For example, a missing esub
    // leaves bit 0x8 set, so this test fails and the defaults constructor is used. When the test
    // passes, every local has been assigned a non-null value, so the !! casts cannot throw.
    if (mask0 == 0xffffc000.toInt()) {
      @Suppress("UNCHECKED_CAST")
      return ExamSetupInfo(
        exmid = exmid!!,
        exam = exam!!,
        eclas = eclas!!,
        esub = esub!!,
        esef = esef!!,
        wm = wm!!,
        om = om!!,
        xm = xm!!,
        ym = ym!!,
        zm = zm!!,
        tm = tm!!,
        pm = pm!!,
        sbg = sbg!!,
        exmcd = exmcd!!,
      )
    }
    // The synthetic constructor takes the fourteen strings, then the mask and a marker parameter.
    // It is looked up only while constructorRef is still null, and reused after that.
    val localConstructor: Constructor<ExamSetupInfo> = this.constructorRef ?:
        ExamSetupInfo::class.java.getDeclaredConstructor(String::class.java, String::class.java,
        String::class.java, String::class.java, String::class.java, String::class.java,
        String::class.java, String::class.java, String::class.java, String::class.java,
        String::class.java, String::class.java, String::class.java, String::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
    // Parameters whose bit is still set in mask0 receive their Kotlin default, and the null passed
    // for each is ignored. The final null fills the marker slot.
    return localConstructor.newInstance(
      exmid,
      exam,
      eclas,
      esub,
      esef,
      wm,
      om,
      xm,
      ym,
      zm,
      tm,
      pm,
      sbg,
      exmcd,
      mask0,
      /* DefaultConstructorMarker */ null,
    )
  }

  override fun toJson(writer: JsonWriter, value_: ExamSetupInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is always written in options order, so an object that was read with defaults is
    // written back out with all fourteen keys present.
    writer.beginObject()
    writer.name("exmid")
    stringAdapter.toJson(writer, value_.exmid)
    writer.name("exam")
    stringAdapter.toJson(writer, value_.exam)
    writer.name("eclas")
    stringAdapter.toJson(writer, value_.eclas)
    writer.name("esub")
    stringAdapter.toJson(writer, value_.esub)
    writer.name("esef")
    stringAdapter.toJson(writer, value_.esef)
    writer.name("wm")
    stringAdapter.toJson(writer, value_.wm)
    writer.name("om")
    stringAdapter.toJson(writer, value_.om)
    writer.name("xm")
    stringAdapter.toJson(writer, value_.xm)
    writer.name("ym")
    stringAdapter.toJson(writer, value_.ym)
    writer.name("zm")
    stringAdapter.toJson(writer, value_.zm)
    writer.name("tm")
    stringAdapter.toJson(writer, value_.tm)
    writer.name("pm")
    stringAdapter.toJson(writer, value_.pm)
    writer.name("sbg")
    stringAdapter.toJson(writer, value_.sbg)
    writer.name("exmcd")
    stringAdapter.toJson(writer, value_.exmcd)
    writer.endObject()
  }
}
