/*
 * Declares an exception type that passes its optional message through to Exception.
 */
package com.fensator.virtualdisplay.domain

data class InvalidChecksumException(override val message: String? = null) : Exception(message)
