/*
 * Daughter-board kinds, each carrying an integer code; UNKNOWN uses -1.
 */
package com.fensator.virtualdisplay.domain.model

enum class DaughterType(val type: Int) {
    TYPE_GPRS(1),
    TYPE_3G(2),
    TYPE_WIFI(3),
    TYPE_ETHERNET(4),
    UNKNOWN(-1)
}
