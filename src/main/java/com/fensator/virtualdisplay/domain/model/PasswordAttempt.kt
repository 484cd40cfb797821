/*
 * Pairs an attempt count with a time value, both plain Ints.
 */
package com.fensator.virtualdisplay.domain.model

data class PasswordAttempt(
    val attempt : Int,
    val time : Int
)
