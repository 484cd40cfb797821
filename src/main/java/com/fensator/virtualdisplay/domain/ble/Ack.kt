/*
 * Three possible outcomes of an acknowledgement: accepted, rejected, timed out.
 */
package com.fensator.virtualdisplay.domain.ble

enum class Ack {
    ACK_OK,
    ACK_NOK,
    ACK_TIMEOUT
}
