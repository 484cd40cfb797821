/*
 * Lists the states of reading a datalog from a controller: compatibility checks, controller state
 * and password handling, reading with progress, then deleting it on the controller and writing it
 * to a file, plus error and timeout outcomes.
 */
package com.fensator.virtualdisplay.domain.ble.datalog

import com.fensator.virtualdisplay.domain.model.PasswordAttempt

/**
 * Being sealed, a when over these states can cover every case without an else branch.
 */
sealed class ReadDatalogState {
    object CheckCompatibility : ReadDatalogState()
    object InvalidCompatibility : ReadDatalogState()
    object InvalidFwCompatibility : ReadDatalogState()
    object Idle : ReadDatalogState()
    object NoDatalogAvailable : ReadDatalogState()
    object ReadingControllerState : ReadDatalogState()
    object ProgramIsRunningOnController : ReadDatalogState()

    /**
     * Data classes carry a value with the state; the objects are single shared instances.
     */
    data class AskForPassword(val password: String, val passwordAttempt: PasswordAttempt) : ReadDatalogState()
    data class PasswordAttemptBlocked(val time: Int) : ReadDatalogState()
    object StoppingController : ReadDatalogState()

    object ReadingDatalog : ReadDatalogState()
    data class StartReading(val total: Int) : ReadDatalogState()
    data class UpdateProgress(val progression: Int) : ReadDatalogState()

    object ErrorReadingDatalog : ReadDatalogState()


    object Timeout : ReadDatalogState()

    object DeletingDatalogController : ReadDatalogState()
    object FinishReadingDatalog : ReadDatalogState()
    object ErrorWritingDatalogToFile  : ReadDatalogState()
    data class WritingDatalogToFile(val progression: Int) : ReadDatalogState()
}
