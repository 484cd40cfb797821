/*
 * Completion step that advances the read progress, then starts reading the TabConf zone.
 */
package com.fensator.virtualdisplay.app.program.read

internal class ReadMetierZoneAction(private val viewModel: ReadProgramViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.increaseProgression()
        viewModel.readTabConfZone()
    }
}
