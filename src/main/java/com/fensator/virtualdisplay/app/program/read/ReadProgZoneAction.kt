/*
 * Completion step that advances the read progress, then starts reading the Param zone.
 */
package com.fensator.virtualdisplay.app.program.read

internal class ReadProgZoneAction(private val viewModel: ReadProgramViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.increaseProgression()
        viewModel.readParamZone()
    }
}
