/*
 * Reads and writes ApplicationState as a JSON object with Moshi. Four delegate adapters, one per
 * value kind, are resolved once from the Moshi instance and shared by every property of that kind.
 * fromJson fills one local per property and clears a bit in mask0 for each property with a default
 * that it sees. It then calls the normal constructor when all such properties were present, or
 * else the synthetic defaults constructor, found by reflection and cached in constructorRef, so
 * absent properties keep their declared defaults. toJson writes all nineteen properties in a fixed
 * order.
 */
package com.fensator.virtualdisplay.app.diagnostic

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ApplicationStateJsonAdapter(moshi: Moshi) : JsonAdapter<ApplicationState>() {
  /**
   * Holds the synthetic constructor, looked up on the first decode that needs defaults. It is
   * volatile so other threads see the stored reference; two threads racing on the first lookup
   * only repeat the reflection.
   */
  @Volatile
  private var constructorRef: Constructor<ApplicationState>? = null

  /**
   * A name's position here is both the index selectName returns and the bit cleared in mask0, so
   * reordering this list means updating the when branches, the masks and the 0xfffaaa00 check
   * together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "projectName", "projectVersion", "developerName", "lockIHM",
      "hasWatchDogEnabled", "cycle", "passwordProtected", "checksum",
      "parameterZone", "maxParameterZone", "digitalZone", "maxDigitalZone", "otherZone",
      "maxOtherZone", "programZone", "maxProgramZone", "slotZone", "maxSlotZone",
      "fensatorSoft")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "projectName")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "lockIHM")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "cycle")

  /**
   * This non-null Int adapter serves only the max*Zone properties, which have no default and must
   * appear in the JSON with a non-null value.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "maxParameterZone")

  override fun toString(): String = "GeneratedJsonAdapter(ApplicationState)"

  /**
   * Keys are accepted in any order. A repeated key overwrites the earlier value, and unknown keys
   * are skipped.
   */
  override fun fromJson(reader: JsonReader): ApplicationState {
    var projectName: String? = null
    var projectVersion: String? = null
    var developerName: String? = null
    var lockIHM: Boolean? = null
    var hasWatchDogEnabled: Boolean? = null
    var cycle: Int? = null
    var passwordProtected: Boolean? = null
    var checksum: String? = null
    var parameterZone: Int? = null
    var maxParameterZone: Int? = null
    var digitalZone: Int? = null
    var maxDigitalZone: Int? = null
    var otherZone: Int? = null
    var maxOtherZone: Int? = null
    var programZone: Int? = null
    var maxProgramZone: Int? = null
    var slotZone: Int? = null
    var maxSlotZone: Int? = null
    var fensatorSoft: String? = null
    // All 32 bits start set, and the branch for option index n clears bit n to mark that value as
    // supplied. For example, a document with projectName and the five max fields leaves
    // 0xfffffffe, so only bit 0 is cleared.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          projectName = nullableStringAdapter.fromJson(reader)
          // The bit is cleared even when the JSON value is null, so an explicit null replaces the
          // property's default instead of falling back to it.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          projectVersion = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          developerName = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          lockIHM = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          hasWatchDogEnabled = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          cycle = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          passwordProtected = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          checksum = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          parameterZone = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          maxParameterZone = intAdapter.fromJson(reader)
          // A required property keeps no mask bit, and a JSON null is rejected here instead of
          // being stored.
          if (maxParameterZone == null) {
            throw Util.unexpectedNull("maxParameterZone", "maxParameterZone", reader)
          }
        }
        10 -> {
          digitalZone = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
          maxDigitalZone = intAdapter.fromJson(reader)
          if (maxDigitalZone == null) {
            throw Util.unexpectedNull("maxDigitalZone", "maxDigitalZone", reader)
          }
        }
        12 -> {
          otherZone = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffefff.toInt()
        }
        13 -> {
          maxOtherZone = intAdapter.fromJson(reader)
          if (maxOtherZone == null) {
            throw Util.unexpectedNull("maxOtherZone", "maxOtherZone", reader)
          }
        }
        14 -> {
          programZone = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffbfff.toInt()
        }
        15 -> {
          maxProgramZone = intAdapter.fromJson(reader)
          if (maxProgramZone == null) {
            throw Util.unexpectedNull("maxProgramZone", "maxProgramZone", reader)
          }
        }
        16 -> {
          slotZone = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffeffff.toInt()
        }
        17 -> {
          maxSlotZone = intAdapter.fromJson(reader)
          if (maxSlotZone == null) {
            throw Util.unexpectedNull("maxSlotZone", "maxSlotZone", reader)
          }
        }
        18 -> {
          fensatorSoft = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffbffff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value as well, whatever its nesting, leaves the reader on the next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffaaa00 has bits 0 to 8, 10, 12, 14, 16 and 18 cleared, which are all the defaultable
    // properties. Bits 9, 11, 13, 15 and 17 belong to the required max fields and stay set, and a
    // missing required field still throws missingProperty below.
    if (mask0 == 0xfffaaa00.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      @Suppress("UNCHECKED_CAST", "USELESS_CAST") 
      return ApplicationState(projectName, projectVersion, developerName,
     lockIHM, hasWatchDogEnabled, cycle, passwordProtected,
        checksum, parameterZone, maxParameterZone ?: throw Util.missingProperty("maxParameterZone",
          "maxParameterZone", reader), digitalZone, maxDigitalZone ?: throw Util.missingProperty("maxDigitalZone",
          "maxDigitalZone", reader), otherZone, maxOtherZone ?: throw Util.missingProperty("maxOtherZone",
          "maxOtherZone", reader), programZone, maxProgramZone ?: throw Util.missingProperty("maxProgramZone",
          "maxProgramZone", reader), slotZone, maxSlotZone ?: throw Util.missingProperty("maxSlotZone",
          "maxSlotZone", reader), fensatorSoft
      )
    }
    // Reflectively invoke the synthetic defaults constructor
    @Suppress("UNCHECKED_CAST")
    var localConstructor = this.constructorRef
    if (localConstructor == null) {
      // This list must match the synthetic constructor exactly: the 19 property types in
      // declaration order, with the required Ints as primitive int, then the int mask and the
      // marker type. A mismatch fails here with NoSuchMethodException.
      localConstructor = ApplicationState::class.java.getDeclaredConstructor(String::class.java,
         String::class.java, String::class.java, Boolean::class.javaObjectType, Boolean::class.javaObjectType,
         Int::class.javaObjectType, Boolean::class.javaObjectType, String::class.java, Int::class.javaObjectType, Int::class.javaPrimitiveType,
         Int::class.javaObjectType, Int::class.javaPrimitiveType, Int::class.javaObjectType, Int::class.javaPrimitiveType,
         Int::class.javaObjectType, Int::class.javaPrimitiveType, Int::class.javaObjectType, Int::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType,
         Util.DEFAULT_CONSTRUCTOR_MARKER)
      this.constructorRef = localConstructor
    }
    // Call the synthetic constructor with the mask and a null marker
    return localConstructor.newInstance(
        projectName,
        projectVersion,
        developerName,
        lockIHM, hasWatchDogEnabled, cycle, passwordProtected, checksum, parameterZone, maxParameterZone ?: throw Util.missingProperty("maxParameterZone", "maxParameterZone",
                reader), digitalZone, maxDigitalZone ?: throw Util.missingProperty("maxDigitalZone", "maxDigitalZone",
                reader), otherZone, maxOtherZone ?: throw Util.missingProperty("maxOtherZone", "maxOtherZone",
                reader), programZone, maxProgramZone ?: throw Util.missingProperty("maxProgramZone", "maxProgramZone",
                reader), slotZone, maxSlotZone ?: throw Util.missingProperty("maxSlotZone", "maxSlotZone",
                reader), fensatorSoft,mask0, null)
  }

  /**
   * Keys are written in a fixed order. Null properties go through the nullable adapters, so
   * whether their keys appear depends on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: ApplicationState?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("projectName")
    nullableStringAdapter.toJson(writer, value_.projectName)
    writer.name("projectVersion")
    nullableStringAdapter.toJson(writer, value_.projectVersion)
    writer.name("developerName")
    nullableStringAdapter.toJson(writer, value_.developerName)
    writer.name("lockIHM")
    nullableBooleanAdapter.toJson(writer, value_.lockIHM)
    writer.name("hasWatchDogEnabled")
    nullableBooleanAdapter.toJson(writer, value_.hasWatchDogEnabled)
    writer.name("cycle")
    nullableIntAdapter.toJson(writer, value_.cycle)
    writer.name("passwordProtected")
    nullableBooleanAdapter.toJson(writer, value_.passwordProtected)
    writer.name("checksum")
    nullableStringAdapter.toJson(writer, value_.checksum)
    writer.name("parameterZone")
    nullableIntAdapter.toJson(writer, value_.parameterZone)
    writer.name("maxParameterZone")
    // Required fields use the non-null adapter, matching the unexpectedNull check in fromJson so
    // that a round trip keeps them.
    intAdapter.toJson(writer, value_.maxParameterZone)
    writer.name("digitalZone")
    nullableIntAdapter.toJson(writer, value_.digitalZone)
    writer.name("maxDigitalZone")
    intAdapter.toJson(writer, value_.maxDigitalZone)
    writer.name("otherZone")
    nullableIntAdapter.toJson(writer, value_.otherZone)
    writer.name("maxOtherZone")
    intAdapter.toJson(writer, value_.maxOtherZone)
    writer.name("programZone")
    nullableIntAdapter.toJson(writer, value_.programZone)
    writer.name("maxProgramZone")
    intAdapter.toJson(writer, value_.maxProgramZone)
    writer.name("slotZone")
    nullableIntAdapter.toJson(writer, value_.slotZone)
    writer.name("maxSlotZone")
    intAdapter.toJson(writer, value_.maxSlotZone)
    writer.name("fensatorSoft")
    nullableStringAdapter.toJson(writer, value_.fensatorSoft)
    writer.endObject()
  }
}
