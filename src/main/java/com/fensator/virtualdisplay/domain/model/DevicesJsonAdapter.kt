/*
 * Converts Devices to and from a JSON object whose one field, "list", is handled by a Moshi
 * adapter for List<Device>. Reading accepts the field anywhere, skips unknown fields, and throws
 * if "list" is null or absent. Writing throws on a null Devices, so nullable use needs nullSafe().
 */
package com.fensator.virtualdisplay.domain.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class DevicesJsonAdapter (
    moshi: Moshi,
  ) : JsonAdapter<Devices>() {

    private val options = JsonReader.Options.of(
        "list"
    )

    private val listOfDeviceAdapter = moshi.adapter<List<Device>>(
        Types.newParameterizedType(
            List::class.java,
            Device::class.java,
        ), setOf(), "list"
    )

    override fun toString(): String {
        // Capacity 29 is exactly the length of "GeneratedJsonAdapter(Devices)": 21 + 7 + 1
        // characters.
        return buildString(29) {
            append("GeneratedJsonAdapter(").append("Devices").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): Devices {
        reader.beginObject()
        var list: List<Device>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // selectName gives 0 for "list"; a JSON null here fails at once instead of being
                // stored.
                0 -> list = listOfDeviceAdapter.fromJson(reader) ?: throw Util.unexpectedNull("list", "list", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The missing-field check runs only after the whole object is read, so a repeated "list"
        // key keeps the last value.
        return Devices(
            list = list ?: throw Util.missingProperty("list", "list", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: Devices?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("list")
        listOfDeviceAdapter.toJson(writer, value_.list)
        writer.endObject()
    }
}
