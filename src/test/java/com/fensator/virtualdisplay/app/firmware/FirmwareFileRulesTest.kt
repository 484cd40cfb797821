/*
 * Checks the firmware file rules without a screen, then the update flow against a simulated MEVO.
 * FirmwareFileDomainUseCase builds and lists .rbcs asset names from a controller code, a version
 * and a language. FirmwareParser turns a file's XML into a code, versions and a binary, and
 * FirmwareDataList splits that binary into bootloader and firmware images per board. The two
 * device tests first open the firmware screen, so its own reads of the controller are over. They
 * then drive a use case from the Koin context, collect its WriteFirmwareState stream in a
 * thread-safe list and wait for a deciding state.
 */
package com.fensator.virtualdisplay.app.firmware

import android.widget.TextView
import com.fensator.virtualdisplay.R
import com.fensator.virtualdisplay.advance
import com.fensator.virtualdisplay.await
import com.fensator.virtualdisplay.chooseMenu
import com.fensator.virtualdisplay.domain.Base64Decoder
import com.fensator.virtualdisplay.domain.FirmwareFileDomainUseCase
import com.fensator.virtualdisplay.domain.FirmwareParser
import com.fensator.virtualdisplay.domain.ble.BaseUseCaseWithCommandInterface
import com.fensator.virtualdisplay.domain.ble.firmware.CommonFirmwareDataUseCase
import com.fensator.virtualdisplay.domain.ble.firmware.CompatibilityState
import com.fensator.virtualdisplay.domain.ble.firmware.FirmwareDataDomainUseCase
import com.fensator.virtualdisplay.domain.ble.firmware.WriteFirmwareState
import com.fensator.virtualdisplay.domain.ble.firmware.WriteResponse
import com.fensator.virtualdisplay.domain.command.CommandBuilder
import com.fensator.virtualdisplay.domain.command.WriteCommand
import com.fensator.virtualdisplay.domain.command.firmware.base.firmware.WriteBaseFirmwareCommand
import com.fensator.virtualdisplay.domain.model.DeviceType
import com.fensator.virtualdisplay.domain.model.firmware.FirmwareDataList
import com.fensator.virtualdisplay.domain.model.firmware.FirmwareLanguage
import com.fensator.virtualdisplay.domain.model.firmware.FirmwareType
import com.fensator.virtualdisplay.installStandIns
import com.fensator.virtualdisplay.openDevice
import com.fensator.virtualdisplay.utils.DeviceName
import com.fensator.virtualdisplay.utils.FensatorDeviceUtils
import com.fensator.virtualdisplay.utils.FileNameUtils
import com.fensator.virtualdisplay.utils.version.Version
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.StandAloneKoinContext
import org.koin.core.parameter.parametersOf
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import simulator.SimulatedController
import java.util.Base64
import java.util.concurrent.Callable
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class FirmwareFileRulesTest {

    private val app = RuntimeEnvironment.getApplication()
    private val files = FirmwareFileDomainUseCase(app)
    /**
     * The language code has one slot per language: English puts its index 1 in the second of ten
     * places, as French puts 0 in the first.
     */
    private val english = FirmwareLanguage("-1--------", "English")

    @Test
    fun fileNamesAreBuiltFromTheKindVersionAndLanguageAndListedHighestVersionFirst() {
        // The kind part follows the controller code: a trailing NUL and lower case are tolerated,
        // LOC becomes LOCAL, and each family has its own number before the final _2_.
        mapOf(
            "EM4LOC" to "EM4LOCAL_2_1_00_4_2_", "EM43GS" to "EM43GS_2_1_00_4_2_", "EM4ETH" to "EM4ETH_2_1_00_4_2_",
            "MEVOLOC" to "MEVOLOCAL_2_1_00_5_2_", "MEVOETH\u0000" to "MEVOETH_2_1_00_5_2_", "slim" to "SLIM_2_1_00_7_2_"
        ).forEach { (code8, prefix) -> assertEquals(prefix + "-1--------", files.buildPrefixFileName(code8, "2.1.00", english)) }
        // getFileName is the prefix plus ".rbcs", with the version kept as written.
        assertEquals("MEVOETH_1_9_00_5_2_-1--------.rbcs", files.getFileName("MEVOETH", "1.9.00", english))
        // An unknown controller code and a known code asked for 3.0.00 are both rejected with
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { files.getFileName("CPU42", "2.1.00", english) }
        assertThrows(IllegalArgumentException::class.java) { files.getFileName("EM4LOC", "3.0.00", english) }

        // Versions in numeric order, each once; names without a version are left out.
        assertEquals(listOf("1.2.00", "1.1.00"), FileNameUtils.getListOfVersion(files.findFileNames("SLIM")))
        // 1.10.00 ranks above 1.9.00, which text order would reverse, and the two 1_9_00 names
        // give a single entry.
        assertEquals(listOf("2.0.01", "1.10.00", "1.9.00"), FileNameUtils.getListOfVersion(listOf(
            "A_1_9_00_4_2_0---------.rbcs", "A_1_10_00_4_2_0---------.rbcs", "A_2_0_01_4_2_0---------.rbcs",
            "A_1_9_00_4_2_-1--------.rbcs", "A_4_2_0---------.rbcs")))
        // Languages of one version, by the name the picker shows; an unknown code is left out.
        val languages = files.getLanguageList(files.findFileNames("EM4ETH") + "EM4ETH_1_9_00_4_2_-----5----.rbcs", "1.9.00")
        assertEquals(mapOf("French" to "0---------", "English" to "-1--------", "German" to "--2-------",
            "Spanish" to "---3------", "Italian" to "----4-----"), languages)
    }

    @Test
    fun firmwareFilesParseIntoTheImagesOfTheirKind() {
        // Only assets named as a DeviceName label followed by an underscore count as firmware
        // files.
        val assets = app.assets.list("")!!.filter { name -> DeviceName.values().any { name.startsWith(it.label + "_") } }
        // Every label except UNKNOWN must have a file, and no file may carry another prefix.
        assertEquals(DeviceName.values().map { it.label }.toSet() - "UNKNOWN", assets.map { it.substringBefore('_') }.toSet())
        for (name in assets) {
            val firmware = FirmwareParser.parse(app.assets.open(name))
            // The code inside each file must map back to the label in its name, and the base
            // version inside must equal the one in the name.
            assertEquals(name, name.substringBefore('_'), DeviceName.getDeviceName(firmware.code8).label)
            assertTrue(name, Version(firmware.baseFirmwareAsString).isEqualTo(FileNameUtils.getListOfVersion(listOf(name)).single()))
            // Whether the code names a local controller decides which images parse: the two base
            // images for a local one, plus the two daughter images otherwise.
            val local = FensatorDeviceUtils.isLocal(firmware.code8)
            val images = FirmwareDataList.parse(firmware.binary, local).firmwareDataList.keys
            val daughter = setOf(FirmwareType.BOOTLOADER_DAUGHTER, FirmwareType.FIRMWARE_DAUGHTER)
            assertEquals(name, setOf(FirmwareType.BOOTLOADER_BASE, FirmwareType.FIRMWARE_BASE) + if (local) emptySet() else daughter, images)
            // A local controller leaves the daughter images of any file out.
            assertEquals(setOf(FirmwareType.BOOTLOADER_BASE, FirmwareType.FIRMWARE_BASE), FirmwareDataList.parse(firmware.binary, true).firmwareDataList.keys)
        }

        // The binary may be split over several Binary elements, each with its own padding.
        val binary = byteArrayOf(2, 0, 0, 0, 4, 2, 1, 0, 42)
        // Split after byte 5, the halves are encoded separately, so the first Binary ends in its
        // own padding and the parser must join the decoded bytes, not the text.
        val split = FirmwareParser.parse(xml("MEVOLOC", "2.1.0",
            "<Binary>${base64(binary.copyOfRange(0, 5))}</Binary><Binary>${base64(binary.copyOfRange(5, 9))}</Binary>"))
        assertArrayEquals(binary, split.binary)
        // A document without a CF firmware version gives an empty string rather than failing.
        assertEquals("", split.cfFirmwareAsString)
        assertArrayEquals(byteArrayOf(2, 1, 0, 42), FirmwareDataList.parse(split.binary, true).firmwareDataList.getValue(FirmwareType.FIRMWARE_BASE).data)

        // A missing Code_8 or an empty Binary fails the parse with IllegalStateException.
        assertThrows(IllegalStateException::class.java) { FirmwareParser.parse(xml(null, "2.1.0", "<Binary>${base64(binary)}</Binary>")) }
        assertThrows(IllegalStateException::class.java) { FirmwareParser.parse(xml("MEVOLOC", "2.1.0", "<Binary></Binary>")) }
        // FirmwareDataList refuses 9, 0, 0, 0, 0 as well as a record whose length 0, 0, 0, 5
        // exceeds the two bytes that follow it.
        assertThrows(IllegalArgumentException::class.java) { FirmwareDataList.parse(byteArrayOf(9, 0, 0, 0, 0), true) }
        assertThrows(IllegalArgumentException::class.java) { FirmwareDataList.parse(byteArrayOf(2, 0, 0, 0, 5, 1, 2), true) }
    }

    @Test
    fun aBinaryBrokenOverLinesOrWithoutItsLastPaddingDecodesWhole() {
        // 2 0 0 0 4 (padded), a line break, then 2 1 0 42 with its padding left out.
        val decoding = Executors.newSingleThreadExecutor { Thread(it).apply { isDaemon = true } }
            .submit(Callable { Base64Decoder.decodeFirmware("AgAAAAQ=\r\n  AgEAKg") })
        assertArrayEquals(byteArrayOf(2, 0, 0, 0, 4, 2, 1, 0, 42), decoding.get(10, TimeUnit.SECONDS))
    }

    @Test
    fun theBaseVersionDecidesThenTheBoardVersionAndAFileForAnotherKindIsRefused() {
        val mevo = installStandIns().controllers[1].apply { running = false }
        openFirmwareScreen(mevo)
        // Each case sets the base firmware version and the three board version bytes at IDENTITY +
        // 305, then asks a fresh use case to write the 2.1.00 file for code8.
        fun check(base: String, board: String, code8: String, expected: WriteFirmwareState) {
            mevo.firmwareVersion = base
            // Each dotted part becomes one byte, so 1.10.0 is written as 1, 10, 0.
            mevo.base.write(SimulatedController.IDENTITY + 305, board.split(".").map { it.toByte() }.toByteArray())
            val useCase = firmwareData(mevo)
            val states = CopyOnWriteArrayList<WriteFirmwareState>()
            // States arrive from the use case while the test thread reads them, hence the
            // CopyOnWriteArrayList; the subscription is disposed before the next case.
            val subscription = useCase.state.subscribe { states += it }
            useCase.writeFirmware(useCase.getFileName(code8, "2.1.00", english), DeviceType.MEVO)
            // Only the compatibility verdict is awaited; the update itself is never confirmed
            // here.
            await { states.any { it is WriteFirmwareState.ShowCompatibilityState || it == WriteFirmwareState.InvalidCompatibility } }
            subscription.dispose()
            assertEquals("$base;$board $code8", expected, states.last())
        }
        // The file holds 2.1.0 for the base board and 1.5.0 for the communication board.
        check("2.1.0", "1.5.0", "MEVOETH", WriteFirmwareState.ShowCompatibilityState(CompatibilityState.UP_TO_DATE))
        // With equal base versions the board decides: 1.4.0 is below the file's 1.5.0, and 1.10.0
        // is numerically above it.
        check("2.1.0", "1.4.0", "MEVOETH", WriteFirmwareState.ShowCompatibilityState(CompatibilityState.UPGRADE))
        check("2.1.0", "1.10.0", "MEVOETH", WriteFirmwareState.ShowCompatibilityState(CompatibilityState.DOWNGRADE))
        // A different base version decides on its own: 2.0.9 is older and 2.10.0 newer than 2.1.0,
        // whatever the board says.
        check("2.0.9", "9.9.9", "MEVOETH", WriteFirmwareState.ShowCompatibilityState(CompatibilityState.UPGRADE))
        check("2.10.0", "1.0.0", "MEVOETH", WriteFirmwareState.ShowCompatibilityState(CompatibilityState.DOWNGRADE))
        // An EM4ETH file for this MEVO gives InvalidCompatibility.
        check("2.1.0", "1.5.0", "EM4ETH", WriteFirmwareState.InvalidCompatibility)
    }

    @Test
    fun aControllerWithABoardIsErasedThenGetsEachImageBetweenItsEnterAndEndCommands() {
        // Firmware 1.3.18 is below the file's 2.1.0, which gives UPGRADE, and it selects the older
        // bootloader entry payload checked below.
        val mevo = installStandIns().controllers[1].apply { running = false; firmwareVersion = "1.3.18" }
        openFirmwareScreen(mevo)
        val koin = StandAloneKoinContext.koinContext
        val sent = CopyOnWriteArrayList<CommandBuilder>()
        val generic = koin.get<BaseUseCaseWithCommandInterface<WriteResponse>>("generic-write-response")
        // Delegation with by forwards every member to the generic writer from Koin; only sendData
        // is overridden, to record each command before passing it on.
        val recorder = object : BaseUseCaseWithCommandInterface<WriteResponse> by generic {
            override fun sendData(command: CommandBuilder) {
                sent += command
                generic.sendData(command)
            }
        }
        // The recorder takes the writer's place among the use case's five dependencies; the others
        // come from Koin.
        val useCase = FirmwareDataDomainUseCase(koin.get(), recorder, koin.get(), koin.get(), koin.get())
        val states = CopyOnWriteArrayList<WriteFirmwareState>()
        useCase.state.subscribe { states += it }
        val fileName = useCase.getFileName("MEVOETH", "2.1.00", english)
        useCase.writeFirmware(fileName, DeviceType.MEVO)
        await { WriteFirmwareState.ShowCompatibilityState(CompatibilityState.UPGRADE) in states }
        useCase.proceedToChangeFirmware()
        // Waiting for either end state lets an ErrorUpdateFirmware fail the next assertion at once
        // instead of using up the 60 seconds.
        await(60_000) { states.lastOrNull() == WriteFirmwareState.FinishWritingFirmware || states.lastOrNull() == WriteFirmwareState.ErrorUpdateFirmware }
        assertEquals(WriteFirmwareState.FinishWritingFirmware, states.last())

        // Eight erase commands, the board's stored program erase inside its own transparent
        // session, the base bootloader and firmware each between an enter and an end command, then
        // the board images inside one transparent session.
        assertEquals(listOf(
            "WriteEraseConfigAreaCommand", "WriteErasePasswordProtectionCommand", "WriteEraseProgramCommand",
            "WriteEraseInitAreaCommand", "WriteEraseParamCommand", "WriteEraseSlotCommand", "WriteEraseMetierZoneCommand",
            "WriteEraseSerialFlashCommand",
            "WriteEnterTransparentModeEraseCommand", "WriteEraseProgramPartStoredCommand", "WriteExitTransparentModeEraseCommand",
            "WriteEnterBaseBootloaderCommand", "WriteBaseBootloaderCommand", "WriteActionFinBinCommand",
            "WriteEnterBaseFirmwareCommand", "WriteBaseFirmwareCommand", "WriteActionFinBinCommand",
            "WriteUnknownCommand", "WriteEnterTransparentModeCommand",
            "WriteEnterCfBootloaderCommand", "WriteCfBootloaderCommand", "WriteUnknownCommand",
            "WriteCfFirmwareCommand", "WriteActionTransparentFinBinCommand"
        ), sent.map { it.javaClass.simpleName })
        // Every command sent must be a WriteCommand or this cast throws; the indexes below are
        // positions in the list above: 6 is the metier zone erase, 11 the base bootloader entry,
        // 12 and 15 the base images, 20 and 22 the board images.
        val payloads = sent.map { (it as WriteCommand).byteToWrite }
        assertEquals(152, payloads[6].size)                           // MEVO metier zone
        assertArrayEquals(byteArrayOf(6, 1), payloads[11])            // old bootloader format up to 1.3.18
        // The expected images are parsed from the same asset with local = false, so both daughter
        // images are present.
        val images = FirmwareDataList.parse(FirmwareParser.parse(app.assets.open(fileName)).binary, false).firmwareDataList
        assertArrayEquals(images.getValue(FirmwareType.BOOTLOADER_BASE).data, payloads[12])
        assertArrayEquals(images.getValue(FirmwareType.FIRMWARE_BASE).data, payloads[15])
        assertArrayEquals(images.getValue(FirmwareType.BOOTLOADER_DAUGHTER).data, payloads[20])
        assertArrayEquals(images.getValue(FirmwareType.FIRMWARE_DAUGHTER).data, payloads[22])
        val total = (states.first { it is WriteFirmwareState.StartWritingFirmware } as WriteFirmwareState.StartWritingFirmware).total
        val progress = states.filterIsInstance<WriteFirmwareState.UpdateProgress>().map { it.progression }
        // Progress values never go down and never pass the total announced by
        // StartWritingFirmware.
        assertEquals(progress.sorted(), progress)
        assertTrue(progress.last() <= total)

        // An image goes in frames of at most 2048 bytes, at consecutive addresses, each acknowledged by its header.
        val frames = WriteBaseFirmwareCommand(ByteArray(5000) { it.toByte() }).buildCommand()
        // 5000 bytes give frames of 2048 + 2048 + 904, with addresses stepping by 0x800, which is
        // 2048. Each frame's text loses its first character and its last two, is read as hex
        // pairs, and bytes 2 to 5 give the address and bytes 6 and 7 the length, both high byte
        // first.
        assertEquals(listOf(0x08000000 to 2048, 0x08000800 to 2048, 0x08001000 to 904), frames.map { (frame, _) ->
            val bytes = String(frame).substring(1, String(frame).length - 2).chunked(2).map { it.toInt(16) }
            (bytes[2] shl 24 or (bytes[3] shl 16) or (bytes[4] shl 8) or bytes[5]) to (bytes[6] shl 8 or bytes[7])
        })
        // 17 characters cover the leading character and eight header bytes in hex, address and
        // length included, and each ack must repeat them.
        frames.forEach { (frame, ack) -> assertEquals(String(frame).substring(0, 17), String(ack!!).substring(0, 17)) }
    }

    /** Opens the firmware screen for [controller] and waits for it to have read the controller, so nothing else talks to it. */
    private fun openFirmwareScreen(controller: SimulatedController) {
        val activity = openDevice(controller).get()
        chooseMenu(activity, R.id.action_write_firmware)
        await { activity.supportFragmentManager.findFragmentById(R.id.container) is WriteFirmwareFragment }
        advance(250)
        await { activity.findViewById<TextView>(R.id.continue_read_datalog)?.isEnabled == true }
    }

    /**
     * A new use case from Koin under the MEVO name, bound to this controller's MAC address.
     */
    private fun firmwareData(controller: SimulatedController): CommonFirmwareDataUseCase =
        StandAloneKoinContext.koinContext.get("MEVO") { parametersOf(controller.macAddress) }

    private fun base64(bytes: ByteArray) = Base64.getEncoder().encodeToString(bytes)

    /**
     * A minimal firmware document: the Code_8 element is left out when code8 is null, and binary
     * is inserted as given.
     */
    private fun xml(code8: String?, vir: String, binary: String) = ("<Firmware>" + (code8?.let { "<Code_8>$it</Code_8>" } ?: "") +
            "<VIR_Firmware>$vir</VIR_Firmware>$binary</Firmware>").byteInputStream()
}
