/*
 * Lists the states of uploading a program to a controller: reading and stopping it, compatibility
 * and password checks, progress, timeout, errors and finish. Because the class is sealed, a `when`
 * over these states can cover every case without an `else` branch.
 */
package com.fensator.virtualdisplay.app.program.write

import com.fensator.virtualdisplay.domain.model.PasswordAttempt

sealed class ProgramUploadState {
    /**
     * States that carry no data are singleton objects, so one shared instance stands for each of
     * them.
     */
    object Idle: ProgramUploadState()
    object ReadingControllerState : ProgramUploadState()
    object StoppingController : ProgramUploadState()
    object CheckCompatibility : ProgramUploadState()
    object InvalidCompatibility : ProgramUploadState()
    object InvalidFwCompatibility : ProgramUploadState()
    object ProgramIsRunningOnController : ProgramUploadState()
    object Timeout : ProgramUploadState()
    object FinishUpload : ProgramUploadState()
    object ErrorReadingProgram : ProgramUploadState()
    /**
     * These data classes compare by their fields, so two states holding equal values count as
     * equal.
     */
    data class PasswordAttemptBlocked(val time: Int): ProgramUploadState()
    data class AskForPassword(val password: String, val passwordAttempt: PasswordAttempt) : ProgramUploadState()
    data class UpdateProgress(val progression: Int) : ProgramUploadState()
    data class StartUploading(val total: Int) : ProgramUploadState()
}
