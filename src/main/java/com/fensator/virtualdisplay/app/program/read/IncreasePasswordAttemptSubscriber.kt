/*
 * Writes a debug log line through Timber when given a subscription, and does nothing with the
 * subscription itself.
 */
package com.fensator.virtualdisplay.app.program.read

import org.reactivestreams.Subscription

import timber.log.Timber

internal object IncreasePasswordAttemptSubscriber : (Subscription) -> Unit {
    override fun invoke(subscription: Subscription) = Timber.d("Subscribed")
}
