/*
 * States of reading a program off the controller and saving it to a file: start with a total,
 * progress updates, password prompts with their attempt info, blocking of password attempts,
 * compatibility check, idle, completion, an empty controller, and separate read and write
 * failures.
 */
package com.fensator.virtualdisplay.app.program.read

import com.fensator.virtualdisplay.domain.model.PasswordAttempt

sealed class ProgramReadState {
    data class StartReading(val total: Int) : ProgramReadState()
    data class UpdateProgress(val progression: Int) : ProgramReadState()
    data class AskForPassword(
        val password: String,
        val passwordAttempt: PasswordAttempt
    ) : ProgramReadState()
    object FinishReadingProgram : ProgramReadState()
    object ErrorReadingProgram : ProgramReadState()
    object ErrorWritingProgramToFile : ProgramReadState()
    object Idle : ProgramReadState()
    data class WritingProgramToFile(val progression: Int) : ProgramReadState()
    data class PasswordAttemptBlocked(val time: Int) : ProgramReadState()
    object NoProgramOnController : ProgramReadState()
    object CheckCompatibility : ProgramReadState()
}
