/*
 * First step of the zone-read chain: advances progress, then starts reading the Prog zone.
 */
package com.fensator.virtualdisplay.app.program.read

internal class ReadInitZoneAction(private val viewModel: ReadProgramViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.increaseProgression()
        viewModel.readProgZone()
    }
}
