/*
 * Supplies RxJava's shared I/O scheduler as the ThreadExecutor scheduler, read on each access.
 */
package com.fensator.virtualdisplay.utils

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers

class JobScheduler : ThreadExecutor {

    override val scheduler: Scheduler
        get() = Schedulers.io()
}
