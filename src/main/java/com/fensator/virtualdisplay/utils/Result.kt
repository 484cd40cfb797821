/*
 * Models an operation's outcome as a closed set of states: a value, a nullable value, an error,
 * loading, skip or an integer progress.
 */
package com.fensator.virtualdisplay.utils

sealed class Result<out R> {
    data class Success<T>(val data: T) : Result<T>()
    /**
     * Unlike Success, data may be null, and succeeded still counts this case as a success.
     */
    data class SuccessNullable<T>(val data: T?) : Result<T>()
    data class Error(val exception: Exception) : Result<Nothing>()
    object Loading : Result<Nothing>()
    object Skip : Result<Nothing>()

    data class Progress(val progression: Int) : Result<Nothing>()

    override fun toString(): String {
        /**
         * The when covers every sealed subclass, so a new subclass needs its own branch here.
         */
        return when (this) {
            is Success<*>         -> "Success[data=$data]"
            is SuccessNullable<*> -> "SuccessNullable[data=$data]"
            is Error              -> "Error[exception=$exception]"
            is Loading            -> "Loading"
            is Skip               -> "Skip"
            is Progress           -> "Progress[progression=$progression]"
        }
    }
}
