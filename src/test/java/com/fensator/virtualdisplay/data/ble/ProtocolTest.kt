/*
 * Checks the controller protocol without a real radio: the ASCII frames commands build, the split
 * of long reads, the reply checksum, and how BleQueueImpl sends, retries and types replies. Radio
 * implements BleService by recording each written frame as a string and letting a test push
 * notifications, with an option to fail the first writes. Queue tests push commands, call run,
 * then feed replies through Radio; the queue's output shows the typed BleResponse or error for
 * each command, and every queue is stopped at the end.
 */
package com.fensator.virtualdisplay.data.ble

import androidx.lifecycle.LiveData
import com.fensator.virtualdisplay.data.BleResponse
import com.fensator.virtualdisplay.domain.ble.AbstractBaseUseCase
import com.fensator.virtualdisplay.domain.ble.ReadAnnuaireZoneUseCase
import com.fensator.virtualdisplay.domain.ble.ReadInitUseCase
import com.fensator.virtualdisplay.domain.ble.ReadLabelZoneUseCase
import com.fensator.virtualdisplay.domain.ble.ReadMessageZoneUseCase
import com.fensator.virtualdisplay.domain.ble.ReadParamZoneUseCase
import com.fensator.virtualdisplay.domain.ble.ReadProgramZoneUseCase
import com.fensator.virtualdisplay.domain.ble.ReadSlotZoneUseCase
import com.fensator.virtualdisplay.domain.ble.firmware.FirmwareGenericUseCase
import com.fensator.virtualdisplay.domain.ble.labelcf.ReadLabelCFUseCase
import com.fensator.virtualdisplay.domain.command.ReadAnnuaireCommand
import com.fensator.virtualdisplay.domain.command.ReadInitCommand
import com.fensator.virtualdisplay.domain.command.ReadLabelCFCommand
import com.fensator.virtualdisplay.domain.command.ReadLabelCommand
import com.fensator.virtualdisplay.domain.command.ReadMessageCommand
import com.fensator.virtualdisplay.domain.command.ReadParamCommand
import com.fensator.virtualdisplay.domain.command.ReadProgCommand
import com.fensator.virtualdisplay.domain.command.ReadScreenCommand
import com.fensator.virtualdisplay.domain.command.ReadSlotCommand
import com.fensator.virtualdisplay.domain.command.WriteButtonCommand
import com.fensator.virtualdisplay.domain.command.WriteConnectionTimeoutCommand
import com.fensator.virtualdisplay.domain.model.DeviceType
import com.fensator.virtualdisplay.utils.SpecificDeviceType
import com.fensator.virtualdisplay.utils.DeviceName
import com.fensator.virtualdisplay.utils.Result
import com.polidea.rxandroidble2.RxBleConnection
import com.polidea.rxandroidble2.scan.ScanResult
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Frames travel as ASCII text, so expected frames are written as strings and turned into bytes
 * here.
 */
private fun String.ascii() = toByteArray(Charsets.US_ASCII)

/** The frames the app builds, how replies are checked and matched, retries and the read split. */
class ProtocolTest {

    @Test
    fun framesAreHexOfTheHeaderWithAChecksumAndWritesExpectTheHeaderEcho() {
        // buildCommand gives pairs of a frame to send and, for writes, the reply to wait for;
        // single() also asserts that the command needs just one frame.
        val screen = ReadScreenCommand().buildCommand().single()
        // The last two hex digits are the two's complement of the byte sum:
        // F7+03+00+00+60+00+00+9C is 0x1F6, and the complement of F6 is 0A.
        assertArrayEquals(":F70300006000009C0A\r\n".ascii(), screen.first)
        assertNull(screen.second)

        val timeout = WriteConnectionTimeoutCommand().buildCommand().single()
        assertArrayEquals(":F7100000700000041400003C35\r\n".ascii(), timeout.first)
        // The expected ack repeats the write's header up to the count 0004, without the data, and
        // carries its own checksum: the header bytes sum to 0x17B, giving 85.
        assertArrayEquals(":F71000007000000485\r\n".ascii(), timeout.second)

        val button = WriteButtonCommand(byteArrayOf(0x01)).buildCommand().single()
        // For address 6000 and count 0001 the header bytes sum to 0x168, so the ack ends in 98.
        assertArrayEquals(":F71000006000000198\r\n".ascii(), button.second)
    }

    @Test
    fun longReadsAreSplitIn2048ByteFramesAtFollowingAddresses() {
        // ReadProgCommand for EM4LOCAL reads ten frames of 0x800 bytes each, starting at address
        // 00070000.
        val frames = ReadProgCommand(DeviceName.EM4LOCAL).buildCommand().map { String(it.first) }
        assertEquals(10, frames.size)
        assertEquals(":F703000700000800F7\r\n", frames[0])
        // Frame 2 starts at 0x70000 + 2 × 0x800 = 0x71000; the comparison stops before the
        // checksum, which changes with the address.
        assertEquals(":F7030007100008", frames[2].substring(0, 15))
    }

    @Test
    fun aReplyIsCheckedAgainstItsChecksum() {
        // An empty anonymous subclass is enough to reach checkChecksum on AbstractBaseUseCase.
        val useCase = object : AbstractBaseUseCase() {}
        // F7+03+00+02+AB+CD sums to 0x274 and the complement of 74 is 8C, so this reply passes;
        // with CE the sum ends in 75, which needs 8B.
        assertTrue(useCase.checkChecksum(":F7030002ABCD8C\r\n"))
        assertFalse(useCase.checkChecksum(":F7030002ABCE8C\r\n"))
    }

    private class Radio : BleService {
        val written = CopyOnWriteArrayList<String>()
        val notifications: PublishSubject<Result<ByteArray>> = PublishSubject.create()
        /**
         * Scanning, connection state and device type are not modelled; reading them throws.
         */
        override val scanResult: LiveData<Result<ScanResult>> get() = throw UnsupportedOperationException()
        override val connectionState: LiveData<Result<RxBleConnection.RxBleConnectionState>> get() = throw UnsupportedOperationException()
        override val deviceType: LiveData<Result<DeviceType>> get() = throw UnsupportedOperationException()
        override fun startScan() = Unit
        override fun stopScan() = Unit
        override fun connect(macAddress: String) = Unit
        override fun disconnect() = Unit
        /**
         * Decremented on every write; while it was above zero the write returns Result.Error, so a
         * value of 1 fails only the first write.
         */
        var failedWrites = 0
        private val status: PublishSubject<Result<Unit>> = PublishSubject.create()
        override fun writeForProgram(byteArray: ByteArray) = write(byteArray)
        override fun write(byteArray: ByteArray): Observable<Result<Unit>> {
            written += String(byteArray)
            return Observable.just(if (failedWrites-- > 0) Result.Error(Exception("GATT error")) else Result.Success(Unit))
        }
        override fun notify(): Observable<Result<ByteArray>> = notifications
        override fun writeStatus(): PublishSubject<Result<Unit>> = status
        override fun readDeviceType() = Unit
        /**
         * Each chunk is pushed as its own notification, so a test can split one reply across
         * several.
         */
        fun reply(vararg chunks: String) = chunks.forEach { notifications.onNext(Result.Success(it.ascii())) }
    }

    @Test
    fun eachReplyIsTypedByTheCommandItAnswersAndOnlyTheExactAckCountsForAWrite() {
        val radio = Radio()
        val queue = BleQueueImpl(radio)
        val out = queue.output().test()
        queue.push(WriteConnectionTimeoutCommand())
        queue.push(ReadScreenCommand())
        queue.run()

        radio.reply(":F71000006000000198\r\n")                  // another write's ack: ignored
        // Still one frame written: the read waits until the timeout write receives its own ack.
        assertEquals(1, radio.written.size)
        radio.reply(":F71000007000000485\r\n")
        // The exact ack releases the queue, which then writes the read frame as the second entry.
        assertEquals(":F70300006000009C0A\r\n", radio.written[1])
        radio.reply(":F703000241", "4281\r\n")                   // one reply in two notifications

        // One output per command, in push order, each typed after the command it answers.
        out.assertValueCount(2)
        assertTrue((out.values()[0] as Result.Success).data is BleResponse.WriteConnectionTimeout)
        assertTrue((out.values()[1] as Result.Success).data is BleResponse.ReadScreen)
        queue.stop()
    }

    @Test
    fun anUnansweredFrameIsSentFourTimesThenTimesOut() {
        val radio = Radio()
        val queue = BleQueueImpl(radio)
        val out = queue.output().test()
        queue.push(ReadScreenCommand())
        queue.run()

        // Waits up to 10 s for the single output, since no reply is ever pushed.
        out.awaitCount(1, {}, 10_000)
        assertEquals(BleResponse.TimeoutResponse, (out.values().single() as Result.Success).data)
        // The same frame is written four times in all before TimeoutResponse is output.
        assertEquals(List(4) { ":F70300006000009C0A\r\n" }, radio.written.toList())
        queue.stop()
    }

    @Test
    fun aRadioFailureReachesTheFirmwareWriteAndTheQueueGoesOn() {
        val radio = Radio().apply { failedWrites = 1 }
        val queue = BleQueueImpl(radio)
        val out = queue.output().test()
        // The firmware use case observes the same command as the first write, so the injected
        // failure reaches it.
        val firmwareWrite = FirmwareGenericUseCase(queue).observeData(WriteConnectionTimeoutCommand()).test()
        queue.push(WriteConnectionTimeoutCommand())
        queue.push(ReadScreenCommand())
        queue.run()

        // The failed write ends the firmware step, and the next frame still goes
        firmwareWrite.awaitCount(1, {}, 5_000)
        assertTrue(firmwareWrite.values().single() is Result.Error)
        val deadline = System.currentTimeMillis() + 5_000
        // Polls every 10 ms, for up to 5 s, until a second frame has been written.
        while (radio.written.size < 2 && System.currentTimeMillis() < deadline) Thread.sleep(10)
        assertEquals(":F70300006000009C0A\r\n", radio.written[1])

        // A notification error is reported as well
        radio.notifications.onNext(Result.Error(Exception("link lost")))
        // Two errors on the output: the failed write and the pushed notification error.
        assertEquals(2, out.values().count { it is Result.Error })
        queue.stop()
    }

    @Test
    fun aZoneReadWithOneCorruptChunkEndsInAnErrorAndGivesNoZone() {
        // frames is how many reply frames the zone read expects; the first reply pushed has a bad
        // checksum (CE for CD) and the rest are good, and the read must end in an error with no
        // Success emitted.
        fun read(frames: Int, start: (BleQueue) -> Flowable<out Result<Any>>) {
            // With a single frame the corrupt reply would be the whole read rather than one chunk
            // among good ones.
            assertTrue(frames > 1)
            val radio = Radio()
            val queue = BleQueueImpl(radio)
            val values = start(queue).test()
            repeat(frames) { radio.reply(if (it == 0) ":F7030002ABCE8C\r\n" else ":F7030002ABCD8C\r\n") }
            queue.stop()
            assertTrue(values.values().none { it is Result.Success })
            assertTrue(values.values().last() is Result.Error)
        }
        val em4 = DeviceName.EM4LOCAL
        // Each lambda builds the zone's Flowable with its observe call, starts the read inside
        // also, and returns the Flowable for the helper to subscribe to; the frame count comes
        // from the command's numberOfCommand.
        read(ReadParamCommand(em4).numberOfCommand()) { ReadParamZoneUseCase(it).run { observeForParamZone(ReadParamCommand(em4)).also { readParamZone(em4) } } }
        val label = ReadLabelCommand(SpecificDeviceType.TYPE_LOCAL)
        read(label.numberOfCommand()) { ReadLabelZoneUseCase(it).run { observeForLabelZone(label).also { readLabelZone(label) } } }
        read(ReadMessageCommand().numberOfCommand()) { ReadMessageZoneUseCase(it).run { observeForMessageZone(ReadMessageCommand()).also { readMessageZone() } } }
        read(ReadProgCommand(em4).numberOfCommand()) { ReadProgramZoneUseCase(it).run { observeForProgZone(ReadProgCommand(em4)).also { readProgZone(em4) } } }
        read(ReadInitCommand(em4).numberOfCommand()) { ReadInitUseCase(it).run { observeForInitZone(ReadInitCommand(em4)).also { readInitZone(em4) } } }
        read(ReadAnnuaireCommand().numberOfCommand()) { ReadAnnuaireZoneUseCase(it).run { observeForAnnuaireZone(ReadAnnuaireCommand()).also { readAnnuaireZone() } } }
        read(ReadSlotCommand(em4).numberOfCommand()) { ReadSlotZoneUseCase(it).run { observeForSlotZone(ReadSlotCommand(em4)).also { readSlotZone(em4) } } }
        read(ReadLabelCFCommand().numberOfCommand()) { ReadLabelCFUseCase(it).run { observeForLabelCF(ReadLabelCFCommand()).also { readLabelCF() } } }
    }

    @Test
    fun theCommandRepositoryWritesTheCommandsItIsGiven() {
        val radio = Radio()
        // QueueRepositoryImpl is built straight on the radio, with no queue from the test.
        val repository = QueueRepositoryImpl(radio)
        val button = String(WriteButtonCommand(byteArrayOf(0x01)).buildCommand().single().first)
        repository.addCommand(WriteButtonCommand(byteArrayOf(0x01)))
        val deadline = System.currentTimeMillis() + 5_000
        // Polls every 10 ms, for up to 5 s, for the button frame among those written.
        while (button !in radio.written && System.currentTimeMillis() < deadline) Thread.sleep(10)
        // Cleared before the assertion, so this runs even when the frame never arrives.
        repository.clearCommand()
        assertTrue(button in radio.written)
    }
}
