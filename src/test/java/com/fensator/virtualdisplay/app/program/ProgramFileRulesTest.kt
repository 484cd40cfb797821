/*
 * Checks the .cpcs program files. ProgramParser reads a header and zones from XML, and
 * ProgramSerializer writes a program that parses back equal. Program.buildCommands turns zones
 * into erase and write commands, and the app refuses files that do not suit the simulated SLIM.
 * cpcs builds a document around the given zones. The last test writes files into a local documents
 * provider, opens the device screen, and uses write to walk Program > Write, answering the file
 * picker through Robolectric; closeScreen tears the screen down afterwards.
 */
package com.fensator.virtualdisplay.app.program

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import com.fensator.virtualdisplay.R
import com.fensator.virtualdisplay.app.device.DeviceActivity
import com.fensator.virtualdisplay.app.device.DeviceFragment
import com.fensator.virtualdisplay.app.program.write.WriteSummaryFragment
import com.fensator.virtualdisplay.await
import com.fensator.virtualdisplay.awaitDialog
import com.fensator.virtualdisplay.chooseMenu
import com.fensator.virtualdisplay.click
import com.fensator.virtualdisplay.domain.ProgramParser
import com.fensator.virtualdisplay.domain.ProgramSerializer
import com.fensator.virtualdisplay.domain.command.ZoneWriteCommand
import com.fensator.virtualdisplay.domain.command.firmware.WriteEnterTransparentModeEraseCommand
import com.fensator.virtualdisplay.domain.command.firmware.WriteExitTransparentModeEraseCommand
import com.fensator.virtualdisplay.domain.command.firmware.erase.WriteEraseSerialFlashCommand
import com.fensator.virtualdisplay.domain.model.program.Dest
import com.fensator.virtualdisplay.domain.model.program.Program
import com.fensator.virtualdisplay.domain.model.program.ProgramHeader
import com.fensator.virtualdisplay.domain.model.program.VirData
import com.fensator.virtualdisplay.domain.model.program.Zone
import com.fensator.virtualdisplay.installStandIns
import com.fensator.virtualdisplay.openDevice
import com.fensator.virtualdisplay.panelLines
import documents.DocumentPicker
import documents.DocumentsProviderTransport
import documents.LocalDocumentsProvider
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ProgramFileRulesTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Set only by the test that opens a device screen, so closeScreen has nothing to do for the
     * others.
     */
    private var screen: ActivityController<DeviceActivity>? = null

    /** Closing the device screen ends its link, so no screen loop outlives the test. */
    @After
    fun closeScreen() {
        screen?.pause()?.stop()?.destroy()
    }

    /**
     * By default code8 is a full Code_8 element, and passing "" drops it; the parser must skip the
     * empty Code_8_ext1 and the Comment with nested markup.
     */
    private fun cpcs(zones: String, code8: String = "<Code_8>EM4LOC</Code_8>") = """<?xml version='1.0' encoding='UTF-8' standalone='yes' ?>
        <UserApplication gamme_produit="Fensator Device">
          $code8<Code_8_ext1 /><Comment>skipped <b>whole</b></Comment>
          <vir_soft><boot>1.0.0</boot><btl>1.1.0</btl><fw>2.0.3</fw></vir_soft>
          <Programme>$zones</Programme>
        </UserApplication>""".byteInputStream()

    @Test
    fun parsesTheHeaderAndZonesAndRejectsAFileThatLacksARequiredPart() {
        // Size, Adress and CMD_Effacement are hex text, so 00070000 gives 0x70000; Binaire and
        // Bin_Effacement are hex pairs.
        val program = ProgramParser.parse(cpcs("""
            <Zone><Name>Prog</Name><Size>00000004</Size><Adress>00070000</Adress><Binaire>0AFF107F</Binaire>
              <Dest>Base</Dest><CMD_Effacement>00007000</CMD_Effacement><Bin_Effacement>0502</Bin_Effacement></Zone>
            <Zone><Name>label</Name><Size>00000000</Size><Adress>48123000</Adress><Binaire></Binaire>
              <Dest>CF</Dest><CMD_Effacement>47000002</CMD_Effacement><Bin_Effacement>04</Bin_Effacement></Zone>"""))

        assertEquals("EM4LOC", program.programHeader.code8)
        // An empty Code_8_ext1 and a missing ext1 vir_soft both come back as null.
        assertNull(program.programHeader.code8Ext1)
        assertEquals(VirData("1.0.0", "1.1.0", "2.0.3"), program.programHeader.virSoft)
        assertNull(program.programHeader.virSoftExt1)
        assertEquals(listOf(
            Zone("Prog", 4, 0x70000, byteArrayOf(0x0A, 0xFF.toByte(), 0x10, 0x7F), Dest.BASE, 0x7000, byteArrayOf(5, 2)),
            Zone("label", 0, 0x48123000, null, Dest.CF, 0x47000002, byteArrayOf(4))
        ), program.zones)

        val zone = "<Zone><Name>Prog</Name><Size>4</Size><Adress>70000</Adress><Binaire>00</Binaire><Dest>Base</Dest><CMD_Effacement>7000</CMD_Effacement><Bin_Effacement>0502</Bin_Effacement></Zone>"
        // Each case breaks one part of an otherwise complete file: no Code_8, no zone, an unknown
        // Dest, or a Bin_Effacement with an odd number of hex digits.
        assertThrows(IllegalStateException::class.java) { ProgramParser.parse(cpcs(zone, code8 = "")) }
        assertThrows(IllegalStateException::class.java) { ProgramParser.parse(cpcs("")) }
        assertThrows(IllegalStateException::class.java) { ProgramParser.parse(cpcs(zone.replace("Base", "Flash"))) }
        assertThrows(IllegalStateException::class.java) { ProgramParser.parse(cpcs(zone.replace("0502", "050"))) }
    }

    @Test
    fun aSerializedProgramParsesBackToTheSameProgram() {
        val program = Program(
            ProgramHeader("MEVOETH", "", "", VirData("1.0.0", "1.1.0", "2.0.0"), VirData("0.0.0", "0.0.0", "0.0.0"), VirData("1.0.0", "1.4.0", "1.0.0")),
            listOf(
                Zone("Init", 3000, 0x50000, ByteArray(3000) { (it % 256).toByte() }, Dest.BASE, 0x7000, byteArrayOf(5, 1)),
                Zone("message", 5, 0x4811E000, byteArrayOf(-1, 0, 1, -128, 127), Dest.CF, 0x47000002, byteArrayOf(4)),
                Zone("label", 0, 0x48123000, null, Dest.CF, 0x47000002, byteArrayOf(4))
            )
        )
        val out = ByteArrayOutputStream()
        ProgramSerializer.serialize(out, program)

        val parsed = ProgramParser.parse(out.toByteArray().inputStream())
        assertEquals(program.zones, parsed.zones)
        with(parsed.programHeader) {
            // Extension codes written as empty strings read back as null, while every VirData, the
            // all-zero one included, reads back equal.
            assertEquals(listOf("MEVOETH", null, null), listOf(code8, code8Ext1, code8Ext2))
            assertEquals(listOf(program.programHeader.virSoft, program.programHeader.virSoftExt1, program.programHeader.virSoftExt2),
                listOf(virSoft, virSoftExt1, virSoftExt2))
        }
    }

    @Test
    fun eachBaseZoneIsErasedBeforeItIsWrittenAndTheBoardZonesOnceInOneTransparentSession() {
        val init = Zone("Init", 2, 0x50000, byteArrayOf(1, 2), Dest.BASE, 0x7000, byteArrayOf(5, 1))
        val message = Zone("message", 1, 0x4811E000, byteArrayOf(3), Dest.CF, 0x47000002, byteArrayOf(4))
        val annuaire = Zone("annuaire", 1, 0x4811A000, byteArrayOf(4), Dest.CF, 0x47000002, byteArrayOf(4))
        val label = Zone("label", 0, 0x48123000, null, Dest.CF, 0x47000002, byteArrayOf(4))
        val metier = Zone("Metier", 2, 0xB0000, byteArrayOf(5, 6), Dest.BASE, 0xB0000, ByteArray(4))
        val empty = Zone("Prog", 0, 0x70000, null, Dest.BASE, 0x7000, byteArrayOf(5, 2))
        val header = ProgramHeader("EM4ETH", null, null, VirData("1.0.0", "1.1.0", "2.0.0"), null, null)

        // ZoneWriteCommand takes the payload length, 0x10 for a base zone or 0x20 for a board
        // zone, the address and the bytes. Init sends its 2-byte erase command 5, 1 before its 2
        // data bytes.
        assertEquals(listOf(
            ZoneWriteCommand(2, 0x10, 0x7000, byteArrayOf(5, 1)), ZoneWriteCommand(2, 0x10, 0x50000, byteArrayOf(1, 2)),
            WriteEraseSerialFlashCommand(), WriteEnterTransparentModeEraseCommand(),
            ZoneWriteCommand(1, 0x20, 0x47000002, byteArrayOf(4)),
            ZoneWriteCommand(1, 0x20, 0x4811E000, byteArrayOf(3)), ZoneWriteCommand(1, 0x20, 0x4811A000, byteArrayOf(4)),
            ZoneWriteCommand(4, 0x10, 0xB0000, ByteArray(4)), ZoneWriteCommand(2, 0x10, 0xB0000, byteArrayOf(5, 6)),
            WriteExitTransparentModeEraseCommand()
        ), Program(header, listOf(init, empty, message, annuaire, label, metier)).buildCommands())

        // A zone larger than a frame goes in frames of 2048 bytes at successive addresses.
        val frames = Program(header, listOf(init.copy(size = 5000, data = ByteArray(5000)))).buildCommands()[1].buildCommand()
        // buildCommands()[1] is the write of the 5000-byte zone, with [0] being its erase; its
        // frames start at 0x50000, 0x50800 and 0x51000.
        assertEquals(listOf(":F71000050000", ":F71000050800", ":F71000051000"), frames.map { String(it.first).take(13) })
        // The last header ends in 0388, which is 904 = 5000 - 2 x 2048, and its payload is 904
        // zero bytes written as 1808 hex characters after the 17-character header.
        assertArrayEquals(":F710000510000388".toByteArray() + "00".repeat(904).toByteArray(), frames[2].first.copyOf(17 + 2 * 904))
    }

    @Test
    fun theControllerRefusesAProgramOfAnotherKindOrFirmwareAndTakesOneWhoseReleaseAloneDiffers() {
        val radio = installStandIns()
        // Registers the local documents provider under its authority, so the picker can hand back
        // files written into its folder.
        val folder = Robolectric.setupContentProvider(DocumentsProviderTransport::class.java, LocalDocumentsProvider.AUTHORITY)
            .provider.folder.apply { mkdirs() }
        fun file(name: String, code8: String, fw: String) = File(folder, name).outputStream().use {
            ProgramSerializer.serialize(it, Program(
                ProgramHeader(code8, "", "", VirData("1.0.0", "1.1.0", fw), VirData("0.0.0", "0.0.0", "0.0.0"), VirData("0.0.0", "0.0.0", "0.0.0")),
                listOf(Zone("Prog", 4, 0x70000, byteArrayOf(1, 2, 3, 4), Dest.BASE, 0x7000, byteArrayOf(5, 2)))))
        }
        file("EM4.cpcs", "EM4LOC", "1.1.0")
        file("SLIM_2.cpcs", "SLIM", "2.0.0")
        // The SLIM reports firmware 1.1.0: 1.1.7 differs only in its last part, 2.0.0 in more, and
        // EM4LOC is another kind.
        file("SLIM_1_1_7.cpcs", "SLIM", "1.1.7")
        val slim = radio.controllers[2]
        // The first 64 program bytes before any write, used at the end to show that no file
        // changed them.
        val program = slim.base.read(simulator.SimulatedController.PROG, 64)
        val activity = openDevice(slim).also { screen = it }.get()

        write(activity, "EM4.cpcs")
        // Each refusal dialog is dismissed, and write starts over from the device panel.
        awaitDialog(app.getString(R.string.upload_program_compatibility_issue)).click(DialogInterface.BUTTON_POSITIVE)
        write(activity, "SLIM_2.cpcs")
        awaitDialog(app.getString(R.string.upload_program_compatibility_fw_issue)).click(DialogInterface.BUTTON_POSITIVE)
        write(activity, "SLIM_1_1_7.cpcs")
        // The accepted file reaches the running-program warning, and the negative button cancels,
        // so memory must be unchanged.
        awaitDialog(app.getString(R.string.write_program_alert_running_message)).click(DialogInterface.BUTTON_NEGATIVE)
        await { activity.supportFragmentManager.findFragmentById(R.id.container) is DeviceFragment }
        assertArrayEquals(program, slim.base.read(simulator.SimulatedController.PROG, 64))
    }

    /** From the device screen: Program > Write, the file chooser answered with [name], Continue. */
    private fun write(activity: DeviceActivity, name: String) {
        // Waits for the panel to show text again, since each earlier attempt ends back on the
        // device screen.
        await(20_000) {
            activity.supportFragmentManager.findFragmentById(R.id.container) is DeviceFragment && panelLines(activity).any { it.isNotBlank() }
        }
        chooseMenu(activity, R.id.action_read_write_program)
        await { activity.findViewById<View>(R.id.write_program) != null }
        activity.findViewById<View>(R.id.write_program).performClick()
        awaitDialog(app.getString(R.string.write_program_select_file_alert_title)).click(DialogInterface.BUTTON_POSITIVE)
        // The intent the app started for a document is answered directly with the named file
        // through DocumentPicker.
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, DocumentPicker.pick(app, request, name))
        await { activity.supportFragmentManager.findFragmentById(R.id.container) is WriteSummaryFragment }
        activity.findViewById<View>(R.id.continue_program).performClick()
    }
}
