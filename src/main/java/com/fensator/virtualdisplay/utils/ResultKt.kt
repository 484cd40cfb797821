package com.fensator.virtualdisplay.utils

/**
 * `true` if [Result] is of type [Success] and holds non-`null` [Success.data],
 * or if it is of type [SuccessNullable].
 */
val Result<*>.succeeded
    get() = when (this) {
        is Result.Success         -> data != null
        is Result.SuccessNullable -> true
        else                      -> false
    }

/**
 * The same test as succeeded, in call form.
 */
@JvmName("getSucceededOf")
fun Result<*>.getSucceeded(): Boolean = succeeded
