// Stand-in for the EM4, MEVO and SLIM controllers (devices that can't be had here): the 4 x 18
// character display and the six keys of a simulated controller.
package simulator

import java.time.format.DateTimeFormatter

/** The six keys of the front panel. */
enum class Key { A, B, MINUS, PLUS, ESC, OK }

/**
 * What the display shows is computed from the controller's state on every read: a home page with
 * the kind's name, the clock and the run state, and a menu (CLOCK, RUN/STOP, INFO) that +/- walk,
 * OK enters and ESC leaves. On the RUN/STOP page OK starts or stops the controller.
 */
internal class ControllerDisplay(private val controller: SimulatedController) {

    private enum class Page { HOME, MENU, CLOCK, RUN_STOP, INFO }

    private val menu = listOf(Page.CLOCK, Page.RUN_STOP, Page.INFO)
    private var page = Page.HOME
    private var cursor = 0

    /** The key bitmask last written at 0x6000 (0 = all released). */
    var held = 0
        private set

    /** A key acts when its bit goes from released to pressed. */
    fun keys(bitmask: Int) {
        val pressed = bitmask and held.inv()
        held = bitmask
        for (bit in listOf(0x20, 0x10, 0x08, 0x04, 0x02, 0x01)) {
            if (pressed and bit != 0) controller.kind.keyOf(bit)?.let { press(it) }
        }
    }

    private fun press(key: Key) {
        when (page) {
            Page.HOME -> if (key == Key.OK) page = Page.MENU
            Page.MENU -> when (key) {
                Key.PLUS -> cursor = (cursor + 1) % menu.size
                Key.MINUS -> cursor = (cursor + menu.size - 1) % menu.size
                Key.OK -> page = menu[cursor]
                Key.ESC -> page = Page.HOME
                else -> {}
            }
            Page.RUN_STOP -> when (key) {
                Key.OK -> controller.running = !controller.running
                Key.ESC -> page = Page.MENU
                else -> {}
            }
            Page.CLOCK, Page.INFO -> if (key == Key.ESC) page = Page.MENU
        }
    }

    fun lines(): List<String> {
        val now = controller.clock()
        val state = if (controller.running) "RUN" else "STOP"
        return when (page) {
            Page.HOME -> listOf(
                controller.deviceName,
                now.format(DateTimeFormatter.ofPattern("dd/MM/yy HH:mm:ss")),
                "STATE: $state",
                "OK: MENU"
            )
            Page.MENU -> listOf("MENU ${cursor + 1}/${menu.size}") +
                menu.mapIndexed { i, item -> (if (i == cursor) ">" else " ") + item.title() }
            Page.CLOCK -> listOf(
                "CLOCK",
                now.format(DateTimeFormatter.ofPattern("'DATE' dd/MM/yyyy")),
                now.format(DateTimeFormatter.ofPattern("'TIME' HH:mm:ss")),
                "ESC: BACK"
            )
            Page.RUN_STOP -> listOf(
                "RUN/STOP",
                "STATE: $state",
                if (controller.running) "OK: STOP" else "OK: RUN",
                "ESC: BACK"
            )
            Page.INFO -> listOf("INFO", controller.code8, "FW ${controller.firmwareVersion}", "ESC: BACK")
        }
    }

    private fun Page.title() = when (this) {
        Page.RUN_STOP -> "RUN/STOP"
        else -> name
    }

    /**
     * The 156 bytes read at 0x6000: char i (0..71) low byte at [i], high byte at [i + 72]; [145]
     * the runner (32, 16, 8 in turn every 500 ms while running, 0 stopped); [146] bit0 alert (a
     * status error code is set), bit1 screen (a menu page is shown), bit2 key (a key is held).
     */
    fun bytes(): ByteArray {
        val data = ByteArray(156)
        val text = lines().joinToString("") { it.take(18).padEnd(18) }
        for (i in 0 until 72) {
            data[i] = (text[i].code and 0xFF).toByte()
            data[i + 72] = (text[i].code shr 8).toByte()
        }
        data[145] = if (controller.running) RUNNER[((controller.runningMillis() / 500) % 3).toInt()] else 0
        data[146] = ((if (controller.status and 0xFFFFFF != 0) 1 else 0) or
                (if (page != Page.HOME) 2 else 0) or
                (if (held != 0) 4 else 0)).toByte()
        return data
    }

    private companion object {
        val RUNNER = byteArrayOf(32, 16, 8)
    }
}
