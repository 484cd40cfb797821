/*
 * Subscription callback that only writes a "Subscribed" debug line through Timber.
 */
package com.fensator.virtualdisplay.app.program.read

import org.reactivestreams.Subscription

import timber.log.Timber

internal object ReadLabelZoneSubscriber : (Subscription) -> Unit {
    override fun invoke(subscription: Subscription) = Timber.d("Subscribed")
}
