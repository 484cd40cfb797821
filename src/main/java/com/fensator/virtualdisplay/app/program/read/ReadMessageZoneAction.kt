/*
 * Completion step that advances the read progress, then starts reading the Annuaire zone.
 */
package com.fensator.virtualdisplay.app.program.read

internal class ReadMessageZoneAction(private val viewModel: ReadProgramViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.increaseProgression()
        viewModel.readAnnuaireZone()
    }
}
