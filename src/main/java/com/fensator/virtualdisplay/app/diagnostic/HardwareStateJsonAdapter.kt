/*
 * Converts HardwareState to and from a JSON object with twelve required keys, using Moshi.
 * fromJson walks the object once and maps each key to a local slot through the options table. It
 * reads each value with the shared adapter for its type. It builds the HardwareState only after
 * the whole object has been consumed, so an absent key is reported at the end rather than
 * mid-stream. toJson writes the same twelve keys, so every key it emits is one fromJson
 * recognises. The three delegate adapters are created once per adapter instance and reused across
 * calls.
 */
package com.fensator.virtualdisplay.app.diagnostic

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class HardwareStateJsonAdapter(moshi: Moshi) : JsonAdapter<HardwareState>() {
    /**
     * The position of each name here is the index that selectName returns, and the when branches 0
     * to 11 in fromJson depend on that order; adding or reordering a key means changing both
     * together.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("controllerType", "hardwareVersion", "bootVersion", "bootLoaderVersion",
            "firmwareVersion", "digitalInput", "analogInput", "digitalOutput", "analogOutput", "programmingType",
            "isRunning", "errorCode")
    /**
     * One String adapter is reused for every String property; the property name passed here names
     * only the first of them.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "controllerType")
    /**
     * Adapter for primitive int, reused for the four input/output counts and errorCode.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
        "digitalInput")
    /**
     * Adapter for primitive boolean, used only for isRunning.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(),
        "isRunning")

    override fun toString(): String = "GeneratedJsonAdapter(HardwareState)"

    /**
     * Never returns null or a partial object: a JSON null on a known key throws as soon as it is
     * read, and a key absent from the object throws after the object is closed.
     */
    override fun fromJson(reader: JsonReader): HardwareState {
        reader.beginObject()
        // Every local starts as null, which is how the construction step below tells an absent key
        // from a present one.
        var controllerType: String? = null
        var hardwareVersion: String? = null
        var bootVersion: String? = null
        var bootLoaderVersion: String? = null
        var firmwareVersion: String? = null
        var digitalInput: Int? = null
        var analogInput: Int? = null
        var digitalOutput: Int? = null
        var analogOutput: Int? = null
        var programmingType: String? = null
        var isRunning: Boolean? = null
        var errorCode: Int? = null
        while (reader.hasNext()) {
            // selectName gives the key's index in options, or -1 for an unknown key; a key that
            // appears twice simply overwrites the value read earlier.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their whole value, nested objects and
                    // arrays included, so extra fields in the input do not stop parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    controllerType = stringAdapter.fromJson(reader)
                    // A present key holding null is rejected here with that key named, instead of
                    // surfacing later as a missing-property error.
                    if (controllerType == null) {
                        throw Util.unexpectedNull("controllerType", "controllerType", reader)
                    }
                }
                1 -> {
                    hardwareVersion = stringAdapter.fromJson(reader)
                    if (hardwareVersion == null) {
                        throw Util.unexpectedNull("hardwareVersion", "hardwareVersion", reader)
                    }
                }
                2 -> {
                    bootVersion = stringAdapter.fromJson(reader)
                    if (bootVersion == null) {
                        throw Util.unexpectedNull("bootVersion", "bootVersion", reader)
                    }
                }
                3 -> {
                    bootLoaderVersion = stringAdapter.fromJson(reader)
                    if (bootLoaderVersion == null) {
                        throw Util.unexpectedNull("bootLoaderVersion", "bootLoaderVersion", reader)
                    }
                }
                4 -> {
                    firmwareVersion = stringAdapter.fromJson(reader)
                    if (firmwareVersion == null) {
                        throw Util.unexpectedNull("firmwareVersion", "firmwareVersion", reader)
                    }
                }
                5 -> {
                    digitalInput = intAdapter.fromJson(reader)
                    if (digitalInput == null) {
                        throw Util.unexpectedNull("digitalInput", "digitalInput", reader)
                    }
                }
                6 -> {
                    analogInput = intAdapter.fromJson(reader)
                    if (analogInput == null) {
                        throw Util.unexpectedNull("analogInput", "analogInput", reader)
                    }
                }
                7 -> {
                    digitalOutput = intAdapter.fromJson(reader)
                    if (digitalOutput == null) {
                        throw Util.unexpectedNull("digitalOutput", "digitalOutput", reader)
                    }
                }
                8 -> {
                    analogOutput = intAdapter.fromJson(reader)
                    if (analogOutput == null) {
                        throw Util.unexpectedNull("analogOutput", "analogOutput", reader)
                    }
                }
                9 -> {
                    programmingType = stringAdapter.fromJson(reader)
                    if (programmingType == null) {
                        throw Util.unexpectedNull("programmingType", "programmingType", reader)
                    }
                }
                10 -> {
                    isRunning = booleanAdapter.fromJson(reader)
                    if (isRunning == null) {
                        throw Util.unexpectedNull("isRunning", "isRunning", reader)
                    }
                }
                11 -> {
                    errorCode = intAdapter.fromJson(reader)
                    if (errorCode == null) {
                        throw Util.unexpectedNull("errorCode", "errorCode", reader)
                    }
                }
            }
        }
        // The object is closed only after the loop has consumed every name and value, so an input
        // lacking errorCode is read completely and fails afterwards.
        reader.endObject()
        // Arguments are evaluated left to right, so when several keys are missing only the first
        // in this list is reported; an input lacking both bootVersion and errorCode fails on
        // bootVersion.
        return HardwareState.CREATOR.run {
            HardwareState(
                controllerType ?: throw Util.missingProperty("controllerType", "controllerType",
                    reader),
                hardwareVersion ?: throw Util.missingProperty("hardwareVersion", "hardwareVersion", reader),
                bootVersion ?: throw Util.missingProperty("bootVersion", "bootVersion", reader),
                bootLoaderVersion ?: throw Util.missingProperty("bootLoaderVersion",
                    "bootLoaderVersion", reader),
                firmwareVersion ?: throw Util.missingProperty("firmwareVersion", "firmwareVersion", reader),
                digitalInput ?: throw Util.missingProperty("digitalInput", "digitalInput", reader),
                analogInput ?: throw Util.missingProperty("analogInput", "analogInput", reader),
                digitalOutput ?: throw Util.missingProperty("digitalOutput", "digitalOutput", reader),
                analogOutput ?: throw Util.missingProperty("analogOutput", "analogOutput", reader),
                programmingType ?: throw Util.missingProperty("programmingType", "programmingType", reader),
                isRunning ?: throw Util.missingProperty("isRunning", "isRunning", reader),
                errorCode ?: throw Util.missingProperty("errorCode", "errorCode", reader)
            )
        }
    }

    /**
     * The signature admits null to match JsonAdapter, but the body rejects it.
     */
    override fun toJson(writer: JsonWriter, value_: HardwareState?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Names written here match the options table exactly.
        writer.beginObject()
        writer.name("controllerType")
        stringAdapter.toJson(writer, value_.controllerType)
        writer.name("hardwareVersion")
        stringAdapter.toJson(writer, value_.hardwareVersion)
        writer.name("bootVersion")
        stringAdapter.toJson(writer, value_.bootVersion)
        writer.name("bootLoaderVersion")
        stringAdapter.toJson(writer, value_.bootLoaderVersion)
        writer.name("firmwareVersion")
        stringAdapter.toJson(writer, value_.firmwareVersion)
        writer.name("digitalInput")
        intAdapter.toJson(writer, value_.digitalInput)
        writer.name("analogInput")
        intAdapter.toJson(writer, value_.analogInput)
        writer.name("digitalOutput")
        intAdapter.toJson(writer, value_.digitalOutput)
        writer.name("analogOutput")
        intAdapter.toJson(writer, value_.analogOutput)
        writer.name("programmingType")
        stringAdapter.toJson(writer, value_.programmingType)
        writer.name("isRunning")
        booleanAdapter.toJson(writer, value_.isRunning)
        writer.name("errorCode")
        intAdapter.toJson(writer, value_.errorCode)
        writer.endObject()
    }
}
