package com.fensator.virtualdisplay.domain

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.fensator.virtualdisplay.domain.internal.DefaultScheduler
import com.fensator.virtualdisplay.utils.Result
import timber.log.Timber

/**
 * Executes business logic in its execute method and posts the outcome to the result
 * [MutableLiveData]. An exception thrown by execute is emitted as [Result.Error].
 */
abstract class UseCase<in P, R> {

    private val taskScheduler = DefaultScheduler

    /** Executes the use-case asynchronously and places the [Result] in a LiveData.
     *
     * @return a [LiveData] which represents the request [Result] in the [Result]
     */
    operator fun invoke(parameters: P): LiveData<Result<R>> {
        // A new LiveData per call. It holds no value until the task posts its result.
        val liveData = MutableLiveData<Result<R>>()
        invoke(parameters, liveData)
        return liveData
    }

    /**
     * Executes the use-case synchronously and returns [Result] of this execution.
     *
     * This method is not main-safe. In other words this method is executed in the calling
     * thread.
     *
     * @return [Result] of this execution
     */
    fun executeNow(parameters: P): Result<R> {
        // Exceptions are wrapped in Result.Error, never thrown. Throwables that are not Exceptions
        // still propagate.
        return try {
            Result.Success(execute(parameters))
        } catch (e: Exception) {
            Result.Error(e)
        }
    }

    /**
     * Executes the use-case asynchronously and notifies the listener when the task's done.
     *
     * @param parameters The input parameters to run the use-case with
     * @param result The LiveData which the [Result] is, eventually, going to be posted to
     */
    operator fun invoke(parameters: P, result: MutableLiveData<Result<R>>) {
        try {
            // postValue is used because it is safe from any thread the scheduler runs the task on.
            taskScheduler.execute {
                try {
                    val executeResult = execute(parameters)
                    result.postValue(Result.Success(executeResult))
                } catch (e: Exception) {
                    Timber.e(e)
                    result.postValue(Result.Error(e))
                }
            }
        } catch (e: Exception) {
            Timber.d(e)
            result.postValue(Result.Error(e))
        }
    }

    @Throws(RuntimeException::class)
    protected abstract fun execute(parameters: P): R
}

/**
 * Shortcuts so use cases taking Unit can be invoked without an argument.
 */
operator fun <R> UseCase<in Unit, R>.invoke(): LiveData<Result<R>> = this(Unit)
operator fun <R> UseCase<in Unit, R>.invoke(result: MutableLiveData<Result<R>>) = this(Unit, result)
