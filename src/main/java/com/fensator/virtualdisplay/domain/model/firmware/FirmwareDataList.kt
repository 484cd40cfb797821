package com.fensator.virtualdisplay.domain.model.firmware

import java.nio.ByteBuffer

/**
 * The images found in a firmware binary, by type.
 */
data class FirmwareDataList(
    val firmwareDataList: Map<FirmwareType, FirmwareData>
) {

    /**
     * One image of a firmware binary.
     */
    class FirmwareData(val type: FirmwareType, val data: ByteArray) {
        override fun toString(): String = "FirmwareData(type=$type, size=${data.size})"
    }

    companion object {
        /**
         * Section codes of the binary. Each section is its code (1 byte), the image length
         * (4 bytes, big-endian) and the image.
         */
        const val CODE_BOOTLOADER_BASE: Byte = 0x01
        const val CODE_FIRMWARE_BASE: Byte = 0x02
        const val CODE_BOOTLOADER_DAUGHTER: Byte = 0x03
        const val CODE_FIRMWARE_DAUGHTER: Byte = 0x04
        const val CODE_TRANSITION_FIRMWARE: Byte = 0x05

        private const val SECTION_HEADER_SIZE = 5

        /**
         * Reads every section of the binary. A local controller has no daughter board, so its
         * daughter images are left out. An unknown code or a section longer than the binary throws
         * IllegalArgumentException.
         */
        fun parse(binary: ByteArray, isLocal: Boolean): FirmwareDataList {
            val sections = mutableMapOf<FirmwareType, FirmwareData>()
            var index = 0
            while (index < binary.size) {
                require(index + SECTION_HEADER_SIZE <= binary.size) { "Truncated section header at $index" }
                val type = getType(binary[index])
                val length = ByteBuffer.wrap(binary, index + 1, 4).int
                index += SECTION_HEADER_SIZE
                require(length >= 0 && index + length <= binary.size) { "Section $type is longer than the binary" }
                val data = binary.copyOfRange(index, index + length)
                index += length
                if (!isLocal || (type != FirmwareType.BOOTLOADER_DAUGHTER && type != FirmwareType.FIRMWARE_DAUGHTER)) {
                    sections[type] = FirmwareData(type, data)
                }
            }
            return FirmwareDataList(sections)
        }

        private fun getType(code: Byte): FirmwareType = when (code) {
            CODE_BOOTLOADER_BASE -> FirmwareType.BOOTLOADER_BASE
            CODE_FIRMWARE_BASE -> FirmwareType.FIRMWARE_BASE
            CODE_BOOTLOADER_DAUGHTER -> FirmwareType.BOOTLOADER_DAUGHTER
            CODE_FIRMWARE_DAUGHTER -> FirmwareType.FIRMWARE_DAUGHTER
            CODE_TRANSITION_FIRMWARE -> FirmwareType.TRANSITION_FIRMWARE
            else -> throw IllegalArgumentException("Unknown firmware section $code")
        }
    }
}
