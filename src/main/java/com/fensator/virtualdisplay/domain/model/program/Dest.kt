/*
 * Names the two zone destinations, each carrying a display label.
 */
package com.fensator.virtualdisplay.domain.model.program

enum class Dest(val label: String) {
    BASE("Base"),
    CF("CF")
}
