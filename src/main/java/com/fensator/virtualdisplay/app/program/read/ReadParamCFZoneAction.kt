/*
 * Completion step that advances the read progress, then starts reading the Label zone.
 */
package com.fensator.virtualdisplay.app.program.read

internal class ReadParamCFZoneAction(private val viewModel: ReadProgramViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.increaseProgression()
        viewModel.readLabelZone()
    }
}
