/*
 * Marks whether datalog values are 16-bit or 32-bit wide.
 */
package com.fensator.virtualdisplay.domain.model

enum class DatalogType {
    TYPE_16_BITS,
    TYPE_32_BITS
}
