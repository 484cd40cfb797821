package com.fensator.virtualdisplay.domain.internal

/**
 * Fixed thread count, not derived from the processor count.
 */
private const val NUMBER_OF_THREADS = 4
