/*
 * Converts GPRSState to and from a JSON object with the keys operator, MSISDN, signalStrength and
 * IMEI. fromJson matches each key against a prebuilt options table and keeps each value in a
 * nullable local. It builds the object only after the whole JSON object has been read. toJson
 * writes the four fields in a fixed order. One String adapter serves all three text fields and an
 * Int adapter serves the signal strength, and both are taken from the Moshi instance at
 * construction.
 */
package com.fensator.virtualdisplay.app.diagnostic

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class GPRSStateJsonAdapter(moshi: Moshi) : JsonAdapter<GPRSState>() {
    /**
     * The index of each name here must match its branch in fromJson: 0 is operator, 1 is MSISDN, 2
     * is signalStrength and 3 is IMEI.
     */
    private val options = JsonReader.Options.of(
        "operator",
        "MSISDN",
        "signalStrength",
        "IMEI")

    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "operator")
    private val intAdapter = moshi.adapter<Int>(Int::class.java, emptySet(), "signalStrength")

    override fun fromJson(reader: JsonReader): GPRSState? {
        var operator: String? = null
        var MSISDN: String? = null
        var signalStrength: Int? = null
        var IMEI: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns -1 for an unrecognized key, and that key and its value are
            // skipped. If a key repeats, the later value overwrites the earlier one.
            when (reader.selectName(options)) {
                // An explicit JSON null for a field throws a JsonDataException instead of storing
                // null.
                0 -> operator = (stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("operator_", "operator", reader))
                1 -> MSISDN = (stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("MSISDN", "MSISDN", reader))
                2 -> signalStrength = (intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("signalStrength", "signalStrength", reader))
                3 -> IMEI = (stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("IMEI", "IMEI", reader))
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // A key absent from the object fails here. For example,
        // {"operator":"x","MSISDN":"1","IMEI":"2"} throws for the missing signalStrength.
        return GPRSState(
            operator = operator ?: throw Util.missingProperty("operator_", "operator", reader),
            MSISDN = MSISDN ?: throw Util.missingProperty("MSISDN", "MSISDN", reader),
            signalStrength = signalStrength ?: throw Util.missingProperty("signalStrength", "signalStrength", reader),
            IMEI = IMEI ?: throw Util.missingProperty("IMEI", "IMEI", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: GPRSState?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("operator"); stringAdapter.toJson(writer, value_.operator)
        writer.name("MSISDN"); stringAdapter.toJson(writer, value_.MSISDN)
        writer.name("signalStrength"); intAdapter.toJson(writer, value_.signalStrength)
        writer.name("IMEI"); stringAdapter.toJson(writer, value_.IMEI)
        writer.endObject()
    }

    override fun toString(): String {
        return StringBuilder(31).append("GeneratedJsonAdapter(").append("GPRSState").append(')').toString()
    }
}
