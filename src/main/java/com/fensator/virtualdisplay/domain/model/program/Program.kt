/*
 * Turns a program's zones into an ordered list of write commands. buildCommands walks the zones in
 * list order and skips any zone without data. Each BASE zone adds an erase and then a write. CF
 * zones share one preamble: a serial flash erase, entry into transparent mode, and an erase built
 * from the first CF zone. After that, each CF zone adds only its write. If any CF zone had data,
 * one exit command ends the list. For example, zones [BASE, CF, CF] give: erase B, write B, flash
 * erase, enter, erase CF1, write CF1, write CF2, exit.
 */
package com.fensator.virtualdisplay.domain.model.program

import com.fensator.virtualdisplay.domain.command.CommandBuilder
import com.fensator.virtualdisplay.domain.command.ZoneWriteCommand
import com.fensator.virtualdisplay.domain.command.firmware.WriteEnterTransparentModeEraseCommand
import com.fensator.virtualdisplay.domain.command.firmware.WriteExitTransparentModeEraseCommand
import com.fensator.virtualdisplay.domain.command.firmware.erase.WriteEraseSerialFlashCommand

data class Program(
    val programHeader: ProgramHeader,
    val zones: List<Zone>
) {
    fun buildCommands(): List<CommandBuilder> {
        val commands = mutableListOf<CommandBuilder>()
        // Set once the CF preamble has been added; it also decides whether the exit command is
        // appended.
        var isCF = false
        zones.forEach { zone ->

            val func = when (zone.dest) {
                Dest.BASE -> 0x10
                Dest.CF -> 0x20
            }

            if (zone.data != null) {//do we have data to write ?

                if (zone.dest == Dest.BASE) {
                    commands.add(getDeleteZone(zone, func.toByte()))
                    commands.add(getCommandZone(zone, func.toByte()))
                } else if (zone.dest == Dest.CF) {
                    // the serial flash is erased and transparent mode entered only once, before the first CF zone
                    if(!isCF){
                        commands.add(WriteEraseSerialFlashCommand())
                        commands.add(WriteEnterTransparentModeEraseCommand())
                        // Only the first CF zone's cmdErase and dataErase are used; later CF zones
                        // never produce an erase.
                        commands.add(getDeleteZone(zone, func.toByte()))
                        isCF = true
                    }
                    commands.add(getCommandZone(zone, func.toByte()))
                }

            }

        }



        if (isCF){
            commands.add(WriteExitTransparentModeEraseCommand())

        }

        return commands;
    }

    /**
     * Uses cmdErase as the address and dataErase as the payload, sized by dataErase's length.
     */
    private fun getDeleteZone(zone: Zone, func: Byte): CommandBuilder {
            return ZoneWriteCommand(
                zone.dataErase.size,
                func,
                zone.cmdErase,
                zone.dataErase
            )
    }

    /**
     * Only reached for zones whose data is non-null, so the !! cannot fail here.
     */
    private fun getCommandZone(zone: Zone, func: Byte): CommandBuilder {
        return ZoneWriteCommand(
            zone.size,
            func,
            zone.address,
            zone.data!!
        )
    }

}
