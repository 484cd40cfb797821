/*
 * Completion step that advances the read progress, then branches on the view model's isLocal flag
 * to choose how the chain continues.
 */
package com.fensator.virtualdisplay.app.program.read

internal class ReadTabConfZoneAction(private val viewModel: ReadProgramViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.increaseProgression()
        // When isLocal is true, the local zone is set up instead of reading the Message, Annuaire,
        // ParamCF and Label zones.
        if (viewModel.isLocal) {
            viewModel.setupLocalZone()
        } else {
            viewModel.readMessageZone()
        }
    }
}
