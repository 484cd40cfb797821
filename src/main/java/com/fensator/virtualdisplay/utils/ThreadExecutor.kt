package com.fensator.virtualdisplay.utils

import io.reactivex.Scheduler

/**
 * Thread abstraction providing the [Scheduler] on which work is executed.
 */
interface ThreadExecutor {
    /**
     * Implementations choose the scheduler, so callers should not assume any particular thread.
     */
    val scheduler: Scheduler
}
