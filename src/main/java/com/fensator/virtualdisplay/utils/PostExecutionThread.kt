/*
 * Contract for supplying one RxJava Scheduler through a read-only property.
 */
package com.fensator.virtualdisplay.utils

import io.reactivex.Scheduler

interface PostExecutionThread {

    val scheduler: Scheduler
}
