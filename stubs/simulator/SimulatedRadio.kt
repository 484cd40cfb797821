// Stand-in for the Bluetooth LE radio and the EM4, MEVO and SLIM controllers (devices that can't be
// had here): puts the simulated radio in place of RxBleClient.create in the app's Koin graph.
package simulator

import com.polidea.rxandroidble2.RxBleClient
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import org.koin.core.KoinContext
import org.koin.core.StandAloneKoinContext
import org.koin.dsl.module.module
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors

/**
 * Threading: everything the radio emits (scan results, connection, MTU, System ID, write
 * batches, notifications) comes in order from one background thread, [scheduler]. The app posts
 * what it receives to LiveData with postValue, so a test sees it after idling the main looper
 * (ShadowLooper.idleMainLooper()); replies follow the write that asked for them after the write's
 * own emission. A dedicated thread rather than Schedulers.single() keeps the app's own use of that
 * scheduler from delaying or blocking the radio.
 */
object SimulatedRadio {

    /** The radio's thread ("simulated-radio", daemon). */
    val scheduler: Scheduler = Schedulers.from(Executors.newSingleThreadScheduledExecutor { task ->
        Thread(task, "simulated-radio").apply { isDaemon = true }
    })

    /** One controller of each kind: an EM4 local, a MEVO with Ethernet board and a SLIM. */
    fun defaultControllers(): List<SimulatedController> = listOf(
        SimulatedController(ControllerKind.EM4, "EM4LOC", "EM4 LOCAL", "C0:FE:E0:00:00:04", rssi = -55),
        SimulatedController(ControllerKind.MEVO, "MEVOETH", "MEVO ETH", "C0:FE:E0:00:00:05", rssi = -63),
        SimulatedController(ControllerKind.SLIM, "SLIM", "SLIM", "C0:FE:E0:00:00:07", rssi = -71)
    )

    /**
     * Declares a [SimulatedBleClient] with [controllers] in range as the RxBleClient of the running
     * container (overriding the app's RxBleClient.create) and returns it. Call it after startKoin
     * and before anything resolves BleService, which keeps the client it was built with.
     */
    fun install(
        koinContext: KoinContext = StandAloneKoinContext.koinContext,
        controllers: List<SimulatedController> = defaultControllers()
    ): SimulatedBleClient {
        val client = SimulatedBleClient(CopyOnWriteArrayList(controllers))
        module(override = true) {
            single<RxBleClient> { client }
        }(koinContext)
        return client
    }
}
