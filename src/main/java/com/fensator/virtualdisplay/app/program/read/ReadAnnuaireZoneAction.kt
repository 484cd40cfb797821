/*
 * Completion step that advances the read progress, then starts reading the ParamCF zone.
 */
package com.fensator.virtualdisplay.app.program.read

internal class ReadAnnuaireZoneAction(private val viewModel: ReadProgramViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.increaseProgression()
        viewModel.readParamCFZone()
    }
}
