/*
 * Closed set of scan and connection failures; only ScanErrorWithException carries data, a
 * Result.Error.
 */
package com.fensator.virtualdisplay.domain.model

import com.fensator.virtualdisplay.utils.Result

sealed class FensatorError {

    data class ScanErrorWithException(val error: Result.Error): FensatorError()
    object ScanError: FensatorError()
    object ConnectionError: FensatorError()
    object AlreadyConnectedError: FensatorError()
}
