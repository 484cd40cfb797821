/*
 * Converts EthState to and from a JSON object with seven named fields, using Moshi. When reading,
 * each key is matched against a fixed options table and its value is handed to a shared string,
 * boolean or int adapter. The value is then held in a nullable local. Only after the object closes
 * are all seven locals checked and the instance built. Writing emits the same seven keys in
 * declaration order. Unknown keys are skipped, but a JSON null or a missing field makes the read
 * fail.
 */
package com.fensator.virtualdisplay.app.diagnostic

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class EthStateJsonAdapter(moshi: Moshi) : JsonAdapter<EthState>() {
    /**
     * The order of these keys sets the indices that selectName returns in fromJson, so reordering
     * them without changing the when branches would put values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "plcLabel", "ipDynamicMode", "ipAddress", "subNetworkMask", "gatewayAddress",
        "timeoutServer", "reservedAddress"
    )

    /**
     * Shared by all five string fields, not only plcLabel.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "plcLabel")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "ipDynamicMode")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "timeoutServer")

    override fun toString(): String {
        return buildString(30) {
            append("GeneratedJsonAdapter(").append("EthState").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): EthState {
        var plcLabel: String? = null
        var ipDynamicMode: Boolean? = null
        var ipAddress: String? = null
        var subNetworkMask: String? = null
        var gatewayAddress: String? = null
        var timeoutServer: Int? = null
        var reservedAddress: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for an unknown key. If a key
            // appears twice, the later value overwrites the earlier one.
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for a required field fails here at once, before the
                    // missing-field check runs.
                    plcLabel = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("plcLabel", "plcLabel", reader)
                }
                1 -> {
                    ipDynamicMode = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ipDynamicMode", "ipDynamicMode", reader)
                }
                2 -> {
                    ipAddress = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ipAddress", "ipAddress", reader)
                }
                3 -> {
                    subNetworkMask = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("subNetworkMask", "subNetworkMask", reader)
                }
                4 -> {
                    gatewayAddress = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("gatewayAddress", "gatewayAddress", reader)
                }
                5 -> {
                    timeoutServer = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timeoutServer", "timeoutServer", reader)
                }
                6 -> {
                    reservedAddress = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("reservedAddress", "reservedAddress", reader)
                }
                -1 -> {
                    // An unknown key, such as an extra "mac", is dropped together with its value,
                    // so objects that carry extra fields still parse.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // The object is closed before validation, so every key has been seen before any
        // missing-field check runs.
        reader.endObject()
        // A field that is absent from the JSON is still null here, so its ?: throws a
        // missing-property error that names it. For example, an object without timeoutServer fails
        // even when the other six fields are present.
        return EthState(
            plcLabel = plcLabel ?: throw Util.missingProperty("plcLabel", "plcLabel", reader),
            ipDynamicMode = ipDynamicMode ?: throw Util.missingProperty("ipDynamicMode", "ipDynamicMode", reader),
            ipAddress = ipAddress ?: throw Util.missingProperty("ipAddress", "ipAddress", reader),
            subNetworkMask = subNetworkMask ?: throw Util.missingProperty("subNetworkMask", "subNetworkMask", reader),
            gatewayAddress = gatewayAddress ?: throw Util.missingProperty("gatewayAddress", "gatewayAddress", reader),
            timeoutServer = timeoutServer ?: throw Util.missingProperty("timeoutServer", "timeoutServer", reader),
            reservedAddress = reservedAddress ?: throw Util.missingProperty("reservedAddress", "reservedAddress", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: EthState?) {
        // This adapter rejects null itself, so callers that need nullable values must wrap it with
        // nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the same order as options, which gives output that fromJson can read
        // back.
        writer.beginObject()
        writer.name("plcLabel")
        stringAdapter.toJson(writer, value.plcLabel)
        writer.name("ipDynamicMode")
        booleanAdapter.toJson(writer, value.ipDynamicMode)
        writer.name("ipAddress")
        stringAdapter.toJson(writer, value.ipAddress)
        writer.name("subNetworkMask")
        stringAdapter.toJson(writer, value.subNetworkMask)
        writer.name("gatewayAddress")
        stringAdapter.toJson(writer, value.gatewayAddress)
        writer.name("timeoutServer")
        intAdapter.toJson(writer, value.timeoutServer)
        writer.name("reservedAddress")
        stringAdapter.toJson(writer, value.reservedAddress)
        writer.endObject()
    }
}
