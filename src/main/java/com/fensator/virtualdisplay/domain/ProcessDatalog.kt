/*
 * Declares a class whose only method has an empty body and does nothing.
 */
package com.fensator.virtualdisplay.domain

class ProcessDatalog {
    fun t() {
    }
}
