package com.fensator.virtualdisplay.utils

/**
 * Controller model and variant, as given by the code8 of its identity table. The label starts the
 * names of this model's firmware files.
 */
enum class DeviceName(val label: String) {
    EM4LOCAL("EM4LOCAL"),
    EM43GS("EM43GS"),
    EM4ETH("EM4ETH"),
    MEVOLOCAL("MEVOLOCAL"),
    MEVOETH("MEVOETH"),
    SLIM("SLIM"),
    UNKNOWN("UNKNOWN");

    companion object {
        /**
         * For example "EM4ETH" gives EM4ETH and "MEVOLOC" gives MEVOLOCAL. A code8 of no known
         * family or variant gives UNKNOWN.
         */
        fun getDeviceName(code8: String?): DeviceName {
            val code = code8 ?: return UNKNOWN
            return when {
                FensatorDeviceUtils.isSlim(code) -> SLIM
                FensatorDeviceUtils.isEm4(code) -> when (FensatorDeviceUtils.getDeviceType(code)) {
                    SpecificDeviceType.TYPE_LOCAL -> EM4LOCAL
                    SpecificDeviceType.TYPE_3GS -> EM43GS
                    SpecificDeviceType.TYPE_ETH -> EM4ETH
                    SpecificDeviceType.TYPE_UNKNOWN -> UNKNOWN
                }
                FensatorDeviceUtils.isMevo(code) -> when (FensatorDeviceUtils.getDeviceType(code)) {
                    SpecificDeviceType.TYPE_LOCAL -> MEVOLOCAL
                    SpecificDeviceType.TYPE_ETH -> MEVOETH
                    SpecificDeviceType.TYPE_3GS, SpecificDeviceType.TYPE_UNKNOWN -> UNKNOWN
                }
                else -> UNKNOWN
            }
        }
    }
}
