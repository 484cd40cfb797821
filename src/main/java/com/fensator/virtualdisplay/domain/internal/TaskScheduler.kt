/*
 * Backs Scheduler with a fixed thread pool for background tasks and a main-Looper Handler for
 * main-thread work.
 */
package com.fensator.virtualdisplay.domain.internal

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

private const val NUMBER_OF_THREADS = 4

/**
 * Runs tasks on a pool of NUMBER_OF_THREADS threads and posts to the Android main thread.
 */
internal object AsyncScheduler : Scheduler {

    private val executorService: ExecutorService = Executors.newFixedThreadPool(NUMBER_OF_THREADS)

    private val mainThreadHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

    override fun execute(task: () -> Unit) {
        executorService.execute(task)
    }

    override fun postToMainThread(task: () -> Unit) {
        // On the main thread the task runs at once, before this call returns; otherwise it is
        // queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task()
        } else {
            mainThreadHandler.post(task)
        }
    }

    override fun postDelayedToMainThread(delay: Long, task: () -> Unit) {
        // Always queued, even from the main thread; the delay is in milliseconds.
        mainThreadHandler.postDelayed(task, delay)
    }
}
