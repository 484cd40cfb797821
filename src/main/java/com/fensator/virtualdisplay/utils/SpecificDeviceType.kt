/*
 * Lists four device kinds, including an explicit unknown one.
 */
package com.fensator.virtualdisplay.utils

enum class SpecificDeviceType{
    TYPE_UNKNOWN,
    TYPE_LOCAL,
    TYPE_ETH,
    TYPE_3GS
}
