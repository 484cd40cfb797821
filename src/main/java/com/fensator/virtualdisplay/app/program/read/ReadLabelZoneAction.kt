/*
 * Final step of the zone-read chain: advances progress, then pushes the view model's collected
 * zones to zonesSubject.
 */
package com.fensator.virtualdisplay.app.program.read

internal class ReadLabelZoneAction(private val viewModel: ReadProgramViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.increaseProgression()
        viewModel.zonesSubject.onNext(viewModel.zones)
    }
}
