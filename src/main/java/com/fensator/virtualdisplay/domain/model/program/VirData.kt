/*
 * Groups the boot, btl and fw strings as one value.
 */
package com.fensator.virtualdisplay.domain.model.program

data class VirData(
    val boot: String,
    val btl: String,
    val fw: String
)
