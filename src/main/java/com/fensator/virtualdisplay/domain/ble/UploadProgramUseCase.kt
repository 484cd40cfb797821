package com.fensator.virtualdisplay.domain.ble

import android.content.Context
import android.net.Uri
import com.fensator.virtualdisplay.data.ble.BleService
import com.fensator.virtualdisplay.domain.ProgramParser
import com.fensator.virtualdisplay.domain.command.ZoneWriteCommand
import com.fensator.virtualdisplay.domain.model.program.Dest
import java.io.IOException
import org.xmlpull.v1.XmlPullParserException

/**
 * Upload un patchxml sur le device ble
 */
class UploadProgramUseCase(private val bleService: BleService){

    /**
     * on gère l'utilisation du device ble dans cette classe ou dans le parser?
     */
    @Throws(IOException::class, XmlPullParserException::class)
    fun uploadProgram(context: Context, uri: Uri){
        // If openInputStream returns null, nothing is parsed.
        context.contentResolver.openInputStream(uri)?.let {
            val program = ProgramParser.parse(it)
            val zoneToUpload = arrayListOf<ZoneWriteCommand>()

            var base = false
            for(zone in program.zones){
                // The zone type byte is 0x10 for BASE and 0x20 for CF.
                val zoneType: Byte = when(zone.dest) {
                    Dest.BASE -> 0x10
                    Dest.CF -> 0x20
                }
                // Zones without data are skipped, along with their erase command.
                if(zone.data!=null) {
                    //ajout de la commande d'effacement pour chaque zone base, une seule fois pour cf
                    if(zone.dest == Dest.BASE || !base) {
                        if(zone.dest == Dest.CF) base = true
                        zoneToUpload.add(ZoneWriteCommand(zone.dataErase.size, zoneType, zone.cmdErase, zone.dataErase))

                    }
                    zoneToUpload.add(ZoneWriteCommand(zone.size, zoneType, zone.address, zone.data))
                }
            }
        }
    }
}
