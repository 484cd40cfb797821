/*
 * Completion step that advances the read progress, then starts reading the Metier zone.
 */
package com.fensator.virtualdisplay.app.program.read

internal class ReadSlotZoneAction(private val viewModel: ReadProgramViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.increaseProgression()
        viewModel.readMetierZone()
    }
}
