/*
 * Base for use cases that receive parameters through execute and publish Result values on one
 * shared MediatorLiveData, which observe returns.
 */
package com.fensator.virtualdisplay.domain

import androidx.lifecycle.MediatorLiveData

import com.fensator.virtualdisplay.utils.Result

abstract class MediatorUseCase<in P, R> {

    val result = MediatorLiveData<Result<R>>()

    open fun observe(): MediatorLiveData<Result<R>> = result

    abstract fun execute(parameters: P)
}
