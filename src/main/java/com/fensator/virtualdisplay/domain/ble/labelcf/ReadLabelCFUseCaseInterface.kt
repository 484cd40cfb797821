package com.fensator.virtualdisplay.domain.ble.labelcf

import com.fensator.virtualdisplay.domain.command.ReadLabelCFCommand
import com.fensator.virtualdisplay.domain.model.DC62ZoneLabel
import com.fensator.virtualdisplay.utils.Result

import io.reactivex.Flowable

/**
 * Contract for a multi-chunk label read: readLabelCF starts it, and observeForLabelCF reports
 * progress and then the assembled label for the given command.
 */
interface ReadLabelCFUseCaseInterface {
    fun readLabelCF()
    fun observeForLabelCF(command: ReadLabelCFCommand): Flowable<Result<DC62ZoneLabel>>
}
