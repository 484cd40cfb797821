/*
 * Names three reply kinds, ACK, RESPONSE and NONE, as a closed set for when-expressions.
 */
package com.fensator.virtualdisplay.domain.command

enum class ResponseExpected {
    ACK,
    RESPONSE,
    NONE,

}
