/*
 * Converts Device to and from a JSON object with the keys macAddress, deviceName and deviceType.
 * fromJson accepts the keys in any order, ignores unknown keys and rejects an explicit null. Once
 * the object closes, it fails for any key that never appeared. toJson writes the three keys in
 * that fixed order.
 */
package com.fensator.virtualdisplay.domain.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DeviceJsonAdapter (
    moshi: Moshi,
  ) : JsonAdapter<Device>() {

    /**
     * rssi is @Transient: it is neither read nor written, and a read device gets the default 0.
     */
    private val options = JsonReader.Options.of(
        "macAddress", "deviceName", "deviceType"
    )

    /**
     * One String adapter serves both text fields; the name given here is used only in error
     * messages.
     */
    private val stringAdapter = moshi.adapter<String>(String::class.java, setOf(), "macAddress")

    private val deviceTypeAdapter = moshi.adapter<DeviceType>(DeviceType::class.java, setOf(), "deviceType")

    override fun toString(): String {
        return buildString(28) {
            append("GeneratedJsonAdapter(").append("Device").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): Device {
        reader.beginObject()
        var macAddress: String? = null
        var deviceName: String? = null
        var deviceType: DeviceType? = null
        while (reader.hasNext()) {
            // selectName returns the index in options of a known key. For any other key it returns
            // -1 without consuming the name, so skipName and skipValue drop both the name and its
            // value.
            when (reader.selectName(options)) {
                // A key that appears twice keeps its last value.
                0 -> macAddress = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("macAddress", "macAddress", reader)
                1 -> deviceName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceName", "deviceName", reader)
                2 -> deviceType = deviceTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceType", "deviceType", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Device(
            macAddress = macAddress ?: throw Util.missingProperty("macAddress", "macAddress", reader),
            deviceName = deviceName ?: throw Util.missingProperty("deviceName", "deviceName", reader),
            deviceType = deviceType ?: throw Util.missingProperty("deviceType", "deviceType", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: Device?) {
        if (value_ == null) {
            // Null is refused outright; callers that need JSON null wrap the adapter with
            // nullSafe.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("macAddress")
        stringAdapter.toJson(writer, value_.macAddress)
        writer.name("deviceName")
        stringAdapter.toJson(writer, value_.deviceName)
        writer.name("deviceType")
        deviceTypeAdapter.toJson(writer, value_.deviceType)
        writer.endObject()
    }
}
