/*
 * Forwards every scheduling call to a replaceable delegate that starts as AsyncScheduler. Passing
 * null to setDelegate restores it, and each call uses whichever delegate is set at that moment.
 */
package com.fensator.virtualdisplay.domain.internal

internal object DefaultScheduler : Scheduler {
    private var delegate: Scheduler = AsyncScheduler

    fun setDelegate(newDelegate: Scheduler?) {
        delegate = newDelegate ?: AsyncScheduler
    }

    override fun execute(task: () -> Unit) {
        delegate.execute(task)
    }

    override fun postToMainThread(task: () -> Unit) {
        delegate.postToMainThread(task)
    }

    override fun postDelayedToMainThread(
        delay: Long,
        task: () -> Unit
    ) {
        delegate.postDelayedToMainThread(delay, task)
    }
}
