// Stand-in for the EM4, MEVO and SLIM controllers (devices that can't be had here): a simulated
// controller that answers the app's framed protocol from its own memory and state.
package simulator

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration
import java.time.LocalDateTime

/**
 * The three controller families. [systemId] is byte 0 of the System ID characteristic; the key
 * bits are those written at 0x6000 (button 1 = 0x20 ... button 6 = 0x01) in the order of the
 * app's EM4 and MEVO views. The SLIM has no view in the tree yet and takes the EM4 order.
 */
enum class ControllerKind(val systemId: Byte, private val keyOrder: List<Key>) {
    EM4(4, listOf(Key.A, Key.B, Key.MINUS, Key.PLUS, Key.ESC, Key.OK)),
    MEVO(5, listOf(Key.A, Key.B, Key.ESC, Key.MINUS, Key.PLUS, Key.OK)),
    SLIM(7, listOf(Key.A, Key.B, Key.ESC, Key.MINUS, Key.PLUS, Key.OK));

    fun keyOf(bit: Int): Key? = when (bit) {
        0x20 -> keyOrder[0]
        0x10 -> keyOrder[1]
        0x08 -> keyOrder[2]
        0x04 -> keyOrder[3]
        0x02 -> keyOrder[4]
        0x01 -> keyOrder[5]
        else -> null
    }
}

/**
 * One controller. Frames written on the data characteristic are reassembled from ':' to CRLF,
 * checked (the whole binary frame sums to 0 mod 256) and answered once, in order:
 * * fn 0x03 / 0x13 (read base / communication board): `F7 fn len(2) data cs` from [base] / [board];
 * * fn 0x10 / 0x20 (write base / board): the payload is stored at the address, the registers below
 *   act on it, and the header `F7 fn addr len cs` is echoed;
 * * frames the app sends without waiting for a reply (enter bootloader, end of binary) get none,
 *   and a controller without communication board ignores fn 0x13 / 0x20.
 *
 * Registers computed from the state just before each read: 0x0E00 base datalog pointers,
 * 0x1000 clock, 0x3000 controller state, 0x3100 status, 0x5400/0x5500 program password (from the
 * configuration table), 0x5700 program present, 0x6000 screen, 0x7300 password state; on the
 * board 0x4700000D datalog pointers. Registers acted on when written: 0x1000 clock, 0x6000 keys,
 * 0x7000 commands, 0x7200 product password, 0x7400 device (remote) password; on the board the
 * 0x47000000 commands and 0x7000. Firmware images (base 0x08000000 firmware, 0x08110000
 * bootloader, SLIM 0x08200000 EFR; board 0x48000000 bootloader, 0x48018000 firmware) are taken
 * between the enter command and the end of binary, which puts their versions in the identity table.
 */
class SimulatedController(
    val kind: ControllerKind,
    /** Code8 of the identity table, e.g. "EM4LOC", "MEVOETH", "SLIM". */
    val code8: String,
    /** The advertised Bluetooth name. */
    val deviceName: String,
    val macAddress: String,
    /** Signal strength of the advertisements, in dBm. */
    var rssi: Int = -60
) {
    /** Base memory (fn 0x03 / 0x10). */
    val base = ControllerMemory()

    /** Communication-board memory (fn 0x13 / 0x20); null on local controllers, which have none. */
    val board: ControllerMemory? = if (hasBoard(code8)) ControllerMemory() else null

    /** Largest ATT MTU the controller accepts. */
    var maxMtu = 247

    /**
     * Bit 0 of the controller state; started by [02 00] / [03 00] when it holds a program, stopped
     * by [01 00].
     */
    @Volatile
    var running = true
        set(value) {
            if (value && !field) runningSince = System.currentTimeMillis()
            if (!value && field) ranBefore += System.currentTimeMillis() - runningSince
            field = value
        }
    private var runningSince = System.currentTimeMillis()
    /** Time run, before the last start, since the program's values were last reset. */
    private var ranBefore = 0L

    /**
     * The program's values: the cycles (cycle time in the configuration table, ms) it has run
     * since they were last reset. A stop keeps them, a run goes on from them, a run with reset
     * values ([03 00]) starts them again from zero.
     */
    val cycles: Long
        get() = runningMillis() / maxOf(1, ByteBuffer.wrap(base.read(TABCONF + 216, 2)).order(ByteOrder.LITTLE_ENDIAN).short.toInt())

    /** Read at 0x3100: 0x400001F7 = internal default, & 0xFFFFFF = error code (0 = none). */
    @Volatile
    var status = 0

    /** Firmware version "v.i.r", kept in the identity table (86..88, SLIM 89..91). */
    var firmwareVersion: String
        get() = base.read(IDENTITY + firmwareOffset, 3).joinToString(".") { (it.toInt() and 0xFF).toString() }
        set(value) = base.write(IDENTITY + firmwareOffset, value.split(".").map { it.toInt().toByte() }.toByteArray())
    private val firmwareOffset get() = if (kind == ControllerKind.SLIM) 89 else 86

    /** Locked until [productPassword] is written at 0x7200 (lock state 1 at 0x7300). */
    @Volatile
    var needsProductPassword = false
    /** Lock state 2 at 0x7300: the app sends the user to a firmware update. */
    @Volatile
    var partiallyLocked = false
    /** The product password that unlocks the controller. */
    var productPassword = "0000"
    /** Product password attempts still allowed; at 0 the controller is locked for [lockoutSeconds]. */
    @Volatile
    var productPasswordAttempts = MAX_ATTEMPTS
    var lockoutSeconds = 300
    private var lockedUntil = 0L

    /** Device (remote) password, set by the app at 0x7400 and read back at 0x5300 as a number; null = none. */
    var remotePassword: String? = null
        set(value) {
            field = value?.ifEmpty { null }
            val number = value?.toIntOrNull()?.takeIf { it in 1..0x7FFF } ?: 0
            base.write(REMOTE_PASSWORD_NUMBER, byteArrayOf((number shr 8).toByte(), number.toByte()))
        }

    /**
     * False for a controller whose firmware has no device password: it does not answer the device
     * password state read (0x7300, 9 bytes) nor the password write (0x7400).
     */
    @Volatile
    var protectable = true

    /** Seconds without a frame after which the controller drops the link; 0 = never ([14 00 hi lo]). */
    @Volatile
    var connectionTimeoutSeconds = 0

    /** The link to the app while connected. */
    internal var link: Link? = null
    @Volatile
    internal var lastFrameAt = 0L

    internal interface Link {
        fun dropAfterReplies()
    }

    private val display = ControllerDisplay(this)
    private var clockOffset: Duration = Duration.ZERO
    private val input = StringBuilder()
    private var boardSessionWrites = 0

    /**
     * Firmware update: the base takes image frames only after an enter command ([06 xx] at
     * 0x7000), the board only after [06 07] (fn 0x20); each image's first three bytes are its
     * version v.i.r, which goes into the identity table at the next end of binary ([07 xx]).
     */
    private var baseBootloader = false
    private var boardBootloader = false
    private val imagesWritten = mutableSetOf<Long>()

    val hasBoard: Boolean
        get() = board != null

    /** Lines currently on the display, as the screen read at 0x6000 carries them. */
    val screenLines: List<String>
        @Synchronized get() = display.lines()

    /** The controller's clock: it runs from the last time it was set at 0x1000. */
    fun clock(): LocalDateTime = LocalDateTime.now().plus(clockOffset)

    internal fun runningMillis() = ranBefore + if (running) System.currentTimeMillis() - runningSince else 0

    /** Lock state 1 or 2 hides the configuration table. */
    val isLocked: Boolean
        get() = needsProductPassword || partiallyLocked

    /**
     * Takes one write batch; returns the reply frames (ASCII, ':' ... CRLF) of every request it
     * completes. A ':' always starts a new frame; bytes before it are ignored.
     */
    @Synchronized
    fun receive(batch: ByteArray): List<ByteArray> {
        val replies = mutableListOf<ByteArray>()
        for (b in batch) {
            val c = (b.toInt() and 0xFF).toChar()
            if (c == ':') input.setLength(0)
            if (c == ':' || input.isNotEmpty()) input.append(c)
            if (c == '\n' && input.length >= 3 && input[input.length - 2] == '\r') {
                val text = input.substring(1, input.length - 2)
                input.setLength(0)
                lastFrameAt = System.currentTimeMillis()
                decode(text)?.let { frame -> handle(frame)?.let { replies += it } }
            }
        }
        return replies
    }

    private fun decode(text: String): ByteArray? {
        if (text.length % 2 != 0) return null
        val frame = ByteArray(text.length / 2)
        for (i in frame.indices) {
            frame[i] = text.substring(2 * i, 2 * i + 2).toIntOrNull(16)?.toByte() ?: return null
        }
        // F7 fn addr(4) len(2) cs at least, and the whole frame sums to 0 mod 256 (a signed sum
        // gives the same low byte).
        if (frame.size < 9 || frame[0] != 0xF7.toByte() || frame.sum() and 0xFF != 0) return null
        return frame
    }

    private fun handle(frame: ByteArray): ByteArray? {
        val fn = frame[1].toInt() and 0xFF
        val address = ByteBuffer.wrap(frame, 2, 4).int.toLong() and 0xFFFFFFFFL
        val length = ByteBuffer.wrap(frame, 6, 2).short.toInt() and 0xFFFF
        val payload = frame.copyOfRange(8, frame.size - 1)
        return when (fn) {
            0x03 -> if (payload.isEmpty()) readBase(address, length) else null
            0x13 -> if (payload.isEmpty() && board != null) readBoard(address, length) else null
            0x10 -> if (payload.size == length) writeBase(frame, address, payload) else null
            0x20 -> if (payload.size == length && board != null) writeBoard(frame, address, payload) else null
            else -> null
        }
    }

    // ---- reads ------------------------------------------------------------------------------

    private fun readBase(address: Long, length: Int): ByteArray? {
        if (!protectable && address == PASSWORD_STATE && length == REMOTE_PASSWORD_STATE_SIZE) return null
        if (isLocked && overlaps(address, length, TABCONF, tabConfSize)) {
            // A locked controller refuses its configuration table: the answer carries no data.
            return response(0x03, byteArrayOf())
        }
        refreshBaseRegisters(address, length)
        return response(0x03, base.read(address, length))
    }

    private fun readBoard(address: Long, length: Int): ByteArray {
        board!!.write(BOARD_DATALOG_POINTERS, int32Le(0) + int32Le(0) + int32Le(0) + int32Le(boardDatalogLength))
        return response(0x13, board.read(address, length))
    }

    /** The computed base registers: address, size, value now. */
    private val registers: List<Triple<Long, Int, () -> ByteArray>> = listOf(
        Triple(BASE_DATALOG_POINTERS, 12) { int32Le(DATALOG_CAPACITY) + int32Le(baseDatalogLength) + int32Le(0) },
        Triple(CLOCK, 7) { clockBytes(clock()) },
        Triple(CONTROLLER_STATE, 4) { int32Be(if (running) 1 else 0) },
        Triple(CONTROLLER_STATUS, 4) { int32Be(status) },
        // The program password is the configuration table's passwordParam (LE, 212..213).
        Triple(APP_PASSWORD, 10) { (if (passwordParam() != 0) passwordParam().toString() else "").toByteArray().copyOf(10) },
        Triple(APP_PASSWORD_PROTECTED, 1) { byteArrayOf(if (passwordParam() != 0) 1 else 0) },
        Triple(PROGRAM_CONFORMITY, 1) { byteArrayOf(if (hasProgram()) 1 else 0) },
        Triple(SCREEN, 156) { display.bytes() },
        Triple(PASSWORD_STATE, 13) {
            refreshLockout()
            val lockState = if (needsProductPassword) 1 else if (partiallyLocked) 2 else 0
            val tempo = if (productPasswordAttempts == 0) ((lockedUntil - System.currentTimeMillis() + 999) / 1000).toInt() else 0
            byteArrayOf(lockState.toByte(), productPasswordAttempts.toByte()) + int32Le(tempo) +
                    byteArrayOf(if (remotePassword != null) 1 else 0) + ByteArray(6)
        }
    )

    private fun refreshBaseRegisters(address: Long, length: Int) {
        for ((at, size, value) in registers) if (overlaps(address, length, at, size)) base.write(at, value())
    }

    private fun hasProgram() = base.read(PROG, progSize).any { it != 0.toByte() }

    private fun passwordParam() =
        ByteBuffer.wrap(base.read(TABCONF + 212, 2)).order(ByteOrder.LITTLE_ENDIAN).short.toInt() and 0xFFFF

    private fun refreshLockout() {
        if (productPasswordAttempts == 0 && System.currentTimeMillis() >= lockedUntil) {
            productPasswordAttempts = MAX_ATTEMPTS
        }
    }

    // ---- writes -----------------------------------------------------------------------------

    private fun writeBase(frame: ByteArray, address: Long, payload: ByteArray): ByteArray? {
        if (!protectable && address == REMOTE_PASSWORD) return null
        if (address in BASE_FIRMWARE until EFR_FIRMWARE + IMAGE_AREA) {
            if (!baseBootloader) return ERROR_FRAME
            imagesWritten += imageStart(address, baseImages)
        }
        base.write(address, payload)
        when (address) {
            CLOCK -> setClock(payload)
            SCREEN -> if (payload.size == 1) display.keys(payload[0].toInt() and 0x3F)
            PRODUCT_PASSWORD -> productPasswordWritten(ascii(payload))
            REMOTE_PASSWORD -> remotePassword = ascii(payload)
            COMMAND -> return baseCommand(frame, payload)
        }
        return headerEcho(frame)
    }

    /** The command register 0x7000 (fn 0x10): `[cmd arg ...]`. */
    private fun baseCommand(frame: ByteArray, payload: ByteArray): ByteArray? {
        val arg = payload.getOrNull(1)?.toInt() ?: 0
        when (payload.getOrNull(0)?.toInt()) {
            0x01 -> running = false
            // Run, or run with reset values; a controller without program stays stopped.
            0x02, 0x03 -> if (hasProgram()) {
                if (payload[0].toInt() == 0x03) {
                    ranBefore = 0
                    runningSince = System.currentTimeMillis()
                }
                running = true
            }
            0x05 -> when (arg) {
                1 -> base.fill(INIT, initSize, 0)
                2 -> base.fill(PROG, progSize, 0)
                3 -> base.fill(TABCONF, tabConfSize, 0)
                4 -> base.fill(PARAM, paramSize, 0)
                5 -> base.fill(SLOT, slotSize, 0)
            }
            // Enter base firmware (ACK), base bootloader 1..3 (no reply), EFR start (ACK).
            0x06 -> {
                running = false
                baseBootloader = true
                if (arg in 1..3) return null
            }
            // End of binary: the images written are installed; no reply.
            0x07 -> {
                install(baseImages)
                baseBootloader = false
                return null
            }
            0x12 -> eraseBoardProgram()
            0x14 -> connectionTimeoutSeconds =
                if (payload.size >= 4) ((payload[2].toInt() and 0xFF) shl 8) or (payload[3].toInt() and 0xFF) else 0
            0x15 -> link?.dropAfterReplies()
            0x1A -> clearBaseDatalog()
        }
        return headerEcho(frame)
    }

    private fun writeBoard(frame: ByteArray, address: Long, payload: ByteArray): ByteArray? {
        val board = board!!
        if (address in BOARD_COMMANDS until BOARD_COMMANDS + 0x100) {
            return when (address) {
                // Transparent-mode erase session: enter, erase the stored program, exit. Exit is
                // refused (error frame) when no zone was written during the session.
                BOARD_COMMANDS -> { boardSessionWrites = 0; headerEcho(frame) }
                BOARD_COMMANDS + 1 -> if (boardSessionWrites > 0) headerEcho(frame) else ERROR_FRAME
                BOARD_COMMANDS + 2 -> { eraseBoardProgram(); headerEcho(frame) }
                // Clear datalog: the board answers with its register number as the address.
                BOARD_COMMANDS + 0x0E -> {
                    clearBoardDatalog()
                    headerEcho(frame.copyOf().also { it[2] = 0; it[3] = 0 })
                }
                else -> ERROR_FRAME
            }
        }
        if (address in CF_BOOTLOADER until BOARD_ZONES) {
            if (!boardBootloader) return ERROR_FRAME
            imagesWritten += imageStart(address, boardImages)
        }
        board.write(address, payload)
        if (address >= BOARD_ZONES) boardSessionWrites++
        // fn 0x20 @0x7000: enter CF bootloader / firmware (ACK); [07 00] end of binary (no reply).
        if (address == COMMAND && payload.getOrNull(0)?.toInt() == 0x06) boardBootloader = true
        if (address == COMMAND && payload.getOrNull(0)?.toInt() == 0x07) {
            install(boardImages)
            boardBootloader = false
            return null
        }
        return headerEcho(frame)
    }

    private fun setClock(payload: ByteArray) {
        if (payload.size < 7) return
        val v = payload.map { it.toInt() and 0xFF }
        runCatching { LocalDateTime.of(2000 + v[6], v[5], v[4], v[2], v[1], v[0]) }.getOrNull()?.let {
            clockOffset = Duration.between(LocalDateTime.now(), it)
        }
    }

    private fun productPasswordWritten(password: String) {
        refreshLockout()
        if (!needsProductPassword || productPasswordAttempts == 0) return
        if (password == productPassword) {
            needsProductPassword = false
            productPasswordAttempts = MAX_ATTEMPTS
        } else if (--productPasswordAttempts == 0) {
            lockedUntil = System.currentTimeMillis() + lockoutSeconds * 1000L
        }
    }

    /** Image areas (start, identity offset of the version), highest start first. */
    private val baseImages: List<Pair<Long, Int>>
        get() = if (kind == ControllerKind.SLIM) listOf(EFR_FIRMWARE to 102, BASE_BOOTLOADER to 86, BASE_FIRMWARE to 89)
        else listOf(BASE_BOOTLOADER to 83, BASE_FIRMWARE to 86)
    private val boardImages = listOf(CF_FIRMWARE to 305, CF_BOOTLOADER to 302)

    private fun imageStart(address: Long, images: List<Pair<Long, Int>>) = images.first { address >= it.first }.first

    /** The images written since the bootloader was entered replace the versions in the identity table. */
    private fun install(images: List<Pair<Long, Int>>) {
        val memory = if (images === boardImages) board!! else base
        for ((start, offset) in images) if (imagesWritten.remove(start)) {
            base.write(IDENTITY + offset, memory.read(start, 3))
            // A new base firmware ends a partial lock.
            if (start == BASE_FIRMWARE) partiallyLocked = false
        }
    }

    /** The link ended: keys held through it are released. */
    @Synchronized
    internal fun linkClosed() = display.keys(0)

    /** Puts the controller in the locked state with no attempt left for [seconds]. */
    fun lockOut(seconds: Int = lockoutSeconds) {
        needsProductPassword = true
        productPasswordAttempts = 0
        lockedUntil = System.currentTimeMillis() + seconds * 1000L
    }

    // ---- zones and datalogs -----------------------------------------------------------------

    internal val tabConfSize get() = if (kind == ControllerKind.SLIM) 707 else 847
    internal val initSize get() = when (kind) { ControllerKind.EM4 -> 0x1000; else -> 0x800 }
    internal val progSize get() = when (kind) { ControllerKind.EM4 -> 0x5000; ControllerKind.MEVO -> 0x2000; else -> 0x1000 }
    internal val paramSize get() = when (kind) { ControllerKind.EM4 -> 0x4000; ControllerKind.MEVO -> 0x2000; else -> 0x1800 }
    internal val slotSize get() = when (kind) { ControllerKind.EM4 -> 0x11000; ControllerKind.MEVO -> 0x9800; else -> 0x5000 }
    internal val metierSize get() = when (kind) { ControllerKind.EM4 -> 0x220; ControllerKind.MEVO -> 0x130; else -> 0xA0 }

    /** Bytes of records in the base datalog at 0xC0000. */
    internal var baseDatalogLength = 0
    /** Bytes of records in the board datalog at 0x48200000. */
    internal var boardDatalogLength = 0

    internal fun appendBaseDatalog(records: ByteArray) {
        base.write(BASE_DATALOG + baseDatalogLength, records)
        baseDatalogLength += records.size
    }

    internal fun appendBoardDatalog(records: ByteArray) {
        board?.write(BOARD_DATALOG + boardDatalogLength, records)
        boardDatalogLength += records.size
    }

    private fun clearBaseDatalog() {
        base.fill(BASE_DATALOG, DATALOG_CAPACITY, 0xFF.toByte())
        baseDatalogLength = 0
    }

    private fun clearBoardDatalog() {
        board?.fill(BOARD_DATALOG, DATALOG_CAPACITY, 0xFF.toByte())
        boardDatalogLength = 0
    }

    private fun eraseBoardProgram() {
        board?.apply {
            fill(PARAM_CF, 462, 0)
            fill(ANNUAIRE, 0x4000, 0)
            fill(MESSAGE, 15959, 0)
            fill(LABEL, 34338, 0)
        }
    }

    init {
        ControllerPresets.fill(this)
    }

    override fun toString() = "SimulatedController($kind, $code8, $deviceName, $macAddress)"

    companion object {
        const val MAX_ATTEMPTS = 5

        // Base memory (fn 0x03 / 0x10).
        const val BASE_DATALOG_POINTERS = 0x0E00L
        const val CLOCK = 0x1000L
        const val IDENTITY = 0x2000L
        const val CONTROLLER_STATE = 0x3000L
        const val CONTROLLER_STATUS = 0x3100L
        const val SPECIFIC_FUNCTIONS = 0x5200L
        const val REMOTE_PASSWORD_NUMBER = 0x5300L
        const val APP_PASSWORD = 0x5400L
        const val APP_PASSWORD_PROTECTED = 0x5500L
        const val PROGRAM_CONFORMITY = 0x5700L
        const val SCREEN = 0x6000L
        const val COMMAND = 0x7000L
        const val PRODUCT_PASSWORD = 0x7200L
        const val PASSWORD_STATE = 0x7300L
        const val REMOTE_PASSWORD_STATE_SIZE = 9
        const val REMOTE_PASSWORD = 0x7400L
        const val PASSWORD_ATTEMPT = 0xA000L
        const val TABCONF = 0x40000L
        const val INIT = 0x50000L
        const val PROG = 0x70000L
        const val PARAM = 0x80000L
        const val SLOT = 0x90000L
        const val METIER = 0xB0000L
        const val BASE_DATALOG = 0xC0000L
        const val DATALOG_CAPACITY = 0x10000
        const val BASE_FIRMWARE = 0x08000000L
        const val BASE_BOOTLOADER = 0x08110000L
        const val EFR_FIRMWARE = 0x08200000L
        const val IMAGE_AREA = 0x100000L

        // Communication-board memory (fn 0x13 / 0x20).
        const val BOARD_COMMANDS = 0x47000000L
        const val BOARD_DATALOG_POINTERS = 0x4700000DL
        const val BOARD_ZONES = 0x48100000L
        const val CF_BOOTLOADER = 0x48000000L
        const val CF_FIRMWARE = 0x48018000L
        const val PARAM_CF = 0x48119000L
        const val ANNUAIRE = 0x4811A000L
        const val MESSAGE = 0x4811E000L
        const val LABEL = 0x48123000L
        const val BOARD_DATALOG = 0x48200000L

        /** The error frame (a response of function FF with no data) answered to writes it refuses. */
        val ERROR_FRAME = ":F7FF00000A\r\n".toByteArray()

        /** Local controllers (code8 ending in LOC, and every SLIM) have no communication board. */
        fun hasBoard(code8: String) = !code8.uppercase().startsWith("SLIM") && !code8.uppercase().endsWith("LOC")

        private fun overlaps(address: Long, length: Int, start: Long, size: Int) =
            address < start + size && start < address + length

        private fun ascii(payload: ByteArray) = String(payload.filter { it != 0.toByte() }.toByteArray(), Charsets.US_ASCII)

        /** sec, min, hour, day of week (0 = Monday), day, month, yy: binary. */
        internal fun clockBytes(t: LocalDateTime) = byteArrayOf(
            t.second.toByte(), t.minute.toByte(), t.hour.toByte(), (t.dayOfWeek.value - 1).toByte(),
            t.dayOfMonth.toByte(), t.monthValue.toByte(), (t.year % 100).toByte()
        )

        internal fun int32Le(v: Int): ByteArray = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(v).array()
        internal fun int32Be(v: Int): ByteArray = ByteBuffer.allocate(4).putInt(v).array()

        /** `':' HEX(bytes + cs) CRLF`, uppercase, cs making the frame sum to 0 mod 256. */
        internal fun wire(bytes: ByteArray): ByteArray {
            val cs = (-bytes.sum()).toByte()
            val hex = (bytes + cs).joinToString("") { "%02X".format(it.toInt() and 0xFF) }
            return ":$hex\r\n".toByteArray(Charsets.US_ASCII)
        }

        private fun response(fn: Int, data: ByteArray) =
            wire(byteArrayOf(0xF7.toByte(), fn.toByte(), (data.size shr 8).toByte(), data.size.toByte()) + data)

        private fun headerEcho(frame: ByteArray) = wire(frame.copyOfRange(0, 8))
    }
}
