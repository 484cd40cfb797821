package com.fensator.virtualdisplay.app.runstop

/**
 * Represent the state of the runStop view
 */
sealed class RunStopState {
    /** When the tablet is writing the command (Run or Stop) */
    object WriteRunStopCommand : RunStopState()

    /** Nothing to do */
    object Skip : RunStopState()

    /** The command could not be written */
    object ErrorWriteRunStop : RunStopState()

    /** Store the result from the write function */
    data class SuccessWriteRunStopCommand(val newState: Boolean) : RunStopState()

    /** When the tablet is reading the current controller state */
    object ReadingState : RunStopState()

    /** Store the new data received from notifyEvent RUN/STOP or when reading the controller state */
    data class ProgramState(val isRunning: Boolean) : RunStopState()

    /** The controller state is not reachable, notifyEvent error on reading the current controller state */
    object ErrorReadProgramState : RunStopState()

    /** No subscription */
    object Idle : RunStopState()
}
