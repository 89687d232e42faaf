/*
 * Converts SkulexV1Response<T> to and from JSON with Moshi, using the supplied type argument to
 * pick the adapter for the data payload. fromJson reads keys in any order and skips unknown ones.
 * It requires success, code and message to be present and non-null, and records in a bitmask
 * whether data appeared. When data was seen, the primary constructor is called; otherwise a cached
 * reflective defaults constructor leaves data at its null default. toJson writes the four keys
 * back in a fixed order.
 */
package com.example.data.remote.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.lang.reflect.Type

@Suppress("UNCHECKED_CAST")
public class SkulexV1ResponseJsonAdapter<T>(
  moshi: Moshi,
  types: Array<Type>,
) : JsonAdapter<SkulexV1Response<T>>() {
  /**
   * Moshi passes one resolved Type per type parameter; only T exists here, so any other count
   * fails with IllegalArgumentException.
   */
  init {
    require(types.size == 1) {
        "TypeVariable mismatch: Expecting ${1} type for generic type variables [${"T"}], but received ${types.size}" }
  }

  private val options: JsonReader.Options = JsonReader.Options.of("success", "code", "message",
      "data")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "success")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "code")

  /**
   * Built from types[0], so the payload is decoded with the adapter for whatever concrete type was
   * requested for T.
   */
  private val nullableTNullableAnyAdapter: JsonAdapter<T?> =
      moshi.adapter<T>(types[0], emptySet(), "data")

  @Volatile
  private var constructorRef: Constructor<SkulexV1Response<T>>? = null

  /**
   * Capacity 38 matches the result: 21 characters of prefix, 16 of the class name and the closing
   * parenthesis.
   */
  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("SkulexV1Response").append(')') }

  override fun fromJson(reader: JsonReader): SkulexV1Response<T> {
    var success: Boolean? = null
    var code: String? = null
    var message: String? = null
    var data: T? = null
    // Bit 3 (0x8) marks data, the fourth constructor parameter and the only one with a default;
    // reading data clears it, turning -1 into 0xFFFFFFF7.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          success = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("success",
              "success", reader)
        }

        1 -> {
          code = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code", reader)
        }

        2 -> {
          message = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message",
              "message", reader)
        }

        3 -> {
          // No null check follows, so a JSON null payload is accepted and still clears the bit;
          // the constructor then receives null explicitly rather than by default.
          data = nullableTNullableAnyAdapter.fromJson(reader)
          // Mask out what we're about to set
          mask0 = mask0 and 0xFFFFFFF7.toInt()
        }

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Both branches end with data null when the payload is null or absent; the choice only decides
    // whether the constructor supplies the default.
    if (mask0 == 0xFFFFFFF7.toInt()) {
      // All parameters present
      return SkulexV1Response<T>(
          success = success ?: throw Util.missingProperty("success", "success", reader),
          code = code ?: throw Util.missingProperty("code", "code", reader),
          message = message ?: throw Util.missingProperty("message", "message", reader),
          data = data
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<SkulexV1Response<T>> =
          this.constructorRef ?:
          (SkulexV1Response::class.java.getDeclaredConstructor(Boolean::class.java, String::class.java,
              String::class.java, Object::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER) as Constructor<SkulexV1Response<T>>)
              .also { this.constructorRef = it }
      // The constructor was looked up with Object for data because T is erased at runtime; a
      // missing success, code or message throws before it is invoked.
      return localConstructor.newInstance(
          success ?: throw Util.missingProperty("success", "success", reader),
          code ?: throw Util.missingProperty("code", "code", reader),
          message ?: throw Util.missingProperty("message", "message", reader),
          data,
          mask0,
          null
      )
    }
  }

  /**
   * A null response throws; callers that need nullable values must wrap the adapter with nullSafe.
   */
  override fun toJson(writer: JsonWriter, value_: SkulexV1Response<T>?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("success")
    booleanAdapter.toJson(writer, value_.success)
    writer.name("code")
    stringAdapter.toJson(writer, value_.code)
    writer.name("message")
    stringAdapter.toJson(writer, value_.message)
    writer.name("data")
    // data is handed to the payload adapter even when null, so how a null payload is written
    // depends on that adapter.
    nullableTNullableAnyAdapter.toJson(writer, value_.data)
    writer.endObject()
  }
}
