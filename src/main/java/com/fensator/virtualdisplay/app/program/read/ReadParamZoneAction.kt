/*
 * Completion step that advances the read progress, then starts reading the Slot zone.
 */
package com.fensator.virtualdisplay.app.program.read

internal class ReadParamZoneAction(private val viewModel: ReadProgramViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.increaseProgression()
        viewModel.readSlotZone()
    }
}
