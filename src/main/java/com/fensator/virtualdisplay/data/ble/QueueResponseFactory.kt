/*
 * Turns the raw bytes received for a command into the typed BleResponse for that command, choosing
 * the response from the command's runtime class. A single `when` tests the command against each
 * command class in source order, and the first match builds the response, usually passing the
 * bytes straight to its constructor. Several commands share one response type, so the response
 * alone does not always tell which command produced it. Commands with no branch end in an
 * exception instead of a fallback response. No state is kept, so calls can come in any order and
 * from any caller.
 */
package com.fensator.virtualdisplay.data.ble

import com.fensator.virtualdisplay.data.BleResponse
import com.fensator.virtualdisplay.domain.command.CommandBuilder
import com.fensator.virtualdisplay.domain.command.ReadAnnuaireCommand
import com.fensator.virtualdisplay.domain.command.ReadAppPasswordCommand
import com.fensator.virtualdisplay.domain.command.ReadAppPasswordProtectedCommand
import com.fensator.virtualdisplay.domain.command.ReadControllerStateCommand
import com.fensator.virtualdisplay.domain.command.ReadControllerStatusCommand
import com.fensator.virtualdisplay.domain.command.ReadIdentityCommand
import com.fensator.virtualdisplay.domain.command.ReadInitCommand
import com.fensator.virtualdisplay.domain.command.ReadLDatalogBaseCommand
import com.fensator.virtualdisplay.domain.command.ReadLDatalogCommand
import com.fensator.virtualdisplay.domain.command.ReadLabelCFCommand
import com.fensator.virtualdisplay.domain.command.ReadLabelCommand
import com.fensator.virtualdisplay.domain.command.ReadMajConfProtoCFCommand
import com.fensator.virtualdisplay.domain.command.ReadMessageCommand
import com.fensator.virtualdisplay.domain.command.ReadMetierCommand
import com.fensator.virtualdisplay.domain.command.ReadNumberSpecificFunctionCommand
import com.fensator.virtualdisplay.domain.command.ReadPDatalogBaseUtilCommand
import com.fensator.virtualdisplay.domain.command.ReadPDatalogUtilCommand
import com.fensator.virtualdisplay.domain.command.ReadParamCFCommand
import com.fensator.virtualdisplay.domain.command.ReadParamCommand
import com.fensator.virtualdisplay.domain.command.ReadPasswordAttemptCommand
import com.fensator.virtualdisplay.domain.command.ReadProductPasswordStateCommand
import com.fensator.virtualdisplay.domain.command.ReadProgCommand
import com.fensator.virtualdisplay.domain.command.ReadProgramConformityCommand
import com.fensator.virtualdisplay.domain.command.ReadRemotePasswordCommand
import com.fensator.virtualdisplay.domain.command.ReadRemotePasswordStateCommand
import com.fensator.virtualdisplay.domain.command.ReadScreenCommand
import com.fensator.virtualdisplay.domain.command.ReadSlimTabConfCommand
import com.fensator.virtualdisplay.domain.command.ReadSlotCommand
import com.fensator.virtualdisplay.domain.command.ReadTabConfCommand
import com.fensator.virtualdisplay.domain.command.ReadTimeCommand
import com.fensator.virtualdisplay.domain.command.WriteButtonCommand
import com.fensator.virtualdisplay.domain.command.WriteClearDatalogBaseCommand
import com.fensator.virtualdisplay.domain.command.WriteClearDatalogCfCommand
import com.fensator.virtualdisplay.domain.command.WriteConnectionCommand
import com.fensator.virtualdisplay.domain.command.WriteConnectionTimeoutCommand
import com.fensator.virtualdisplay.domain.command.WriteDisconnectCommand
import com.fensator.virtualdisplay.domain.command.WriteEndFwEFRCommand
import com.fensator.virtualdisplay.domain.command.WriteFwEFRCommand
import com.fensator.virtualdisplay.domain.command.WriteLockRemotePasswordCommand
import com.fensator.virtualdisplay.domain.command.WritePasswordAttemptCommand
import com.fensator.virtualdisplay.domain.command.WriteProductPasswordCommand
import com.fensator.virtualdisplay.domain.command.WriteRunCommand
import com.fensator.virtualdisplay.domain.command.WriteRunWithResetValueCommand
import com.fensator.virtualdisplay.domain.command.WriteStartFwEFRCommand
import com.fensator.virtualdisplay.domain.command.WriteStopCommand
import com.fensator.virtualdisplay.domain.command.WriteTimeCommand
import com.fensator.virtualdisplay.domain.command.ZoneWriteCommand
import com.fensator.virtualdisplay.domain.command.firmware.WriteEnterTransparentModeEraseCommand
import com.fensator.virtualdisplay.domain.command.firmware.WriteExitTransparentModeEraseCommand
import com.fensator.virtualdisplay.domain.command.firmware.WriteTabConfCommand
import com.fensator.virtualdisplay.domain.command.firmware.WriteUnknownCommand
import com.fensator.virtualdisplay.domain.command.firmware.base.WriteActionFinBinCommand
import com.fensator.virtualdisplay.domain.command.firmware.base.bootloader.WriteBaseBootloaderCommand
import com.fensator.virtualdisplay.domain.command.firmware.base.bootloader.WriteEnterBaseBootloaderCommand
import com.fensator.virtualdisplay.domain.command.firmware.base.firmware.WriteBaseFirmwareCommand
import com.fensator.virtualdisplay.domain.command.firmware.base.firmware.WriteEnterBaseFirmwareCommand
import com.fensator.virtualdisplay.domain.command.firmware.cf.WriteActionTransparentFinBinCommand
import com.fensator.virtualdisplay.domain.command.firmware.cf.WriteEnterTransparentModeCommand
import com.fensator.virtualdisplay.domain.command.firmware.cf.bootloader.WriteCfBootloaderCommand
import com.fensator.virtualdisplay.domain.command.firmware.cf.bootloader.WriteEnterCfBootloaderCommand
import com.fensator.virtualdisplay.domain.command.firmware.cf.firmware.WriteCfFirmwareCommand
import com.fensator.virtualdisplay.domain.command.firmware.cf.firmware.WriteEnterCfFirmwareCommand
import com.fensator.virtualdisplay.domain.command.firmware.erase.WriteEraseConfigAreaCommand
import com.fensator.virtualdisplay.domain.command.firmware.erase.WriteEraseInitAreaCommand
import com.fensator.virtualdisplay.domain.command.firmware.erase.WriteEraseMetierZoneCommand
import com.fensator.virtualdisplay.domain.command.firmware.erase.WriteEraseParamCommand
import com.fensator.virtualdisplay.domain.command.firmware.erase.WriteErasePasswordProtectionCommand
import com.fensator.virtualdisplay.domain.command.firmware.erase.WriteEraseProgramCommand
import com.fensator.virtualdisplay.domain.command.firmware.erase.WriteEraseProgramPartStoredCommand
import com.fensator.virtualdisplay.domain.command.firmware.erase.WriteEraseSerialFlashCommand
import com.fensator.virtualdisplay.domain.command.firmware.erase.WriteEraseSlotCommand
import com.fensator.virtualdisplay.domain.command.firmware.erase.WriteEraseTabConfCommand

/**
 * Factory for creating BLE responses from commands and data.
 */
interface QueueResponseFactory {
    /**
     * The interface declares no other members, so callers reach this function through the
     * interface name, for example `QueueResponseFactory.createResponseForCommand(cmd, bytes)`,
     * without implementing anything. The companion holds no fields, so the result depends only on
     * the two arguments.
     */
    companion object {
        fun createResponseForCommand(command: CommandBuilder, data: ByteArray): BleResponse = when (command) {
            // READ commands
            is ReadScreenCommand -> BleResponse.ReadScreen(data)
            is WriteButtonCommand -> BleResponse.WriteButton()
            is ReadIdentityCommand -> BleResponse.ReadIdentity(data)
            is ReadAppPasswordProtectedCommand -> BleResponse.IsAppPasswordProtected(data)
            is ReadAppPasswordCommand -> BleResponse.AppPassword(data)
            is ReadPasswordAttemptCommand -> BleResponse.PasswordAttempt(data)

            // WRITE commands
            is ZoneWriteCommand -> BleResponse.ZoneWrite(data)
            is WritePasswordAttemptCommand -> BleResponse.WritePasswordAttempt(data)

            // TIME commands
            is ReadTimeCommand -> BleResponse.ReadTime(data)
            is WriteTimeCommand -> BleResponse.WriteTime(data)

            // CONTROLLER STATE commands
            is ReadControllerStateCommand -> BleResponse.ReadControllerState(data)
            is ReadControllerStatusCommand -> BleResponse.ReadControllerStatus(data)
            is ReadTabConfCommand -> BleResponse.ReadTabConf(data)
            is ReadSlimTabConfCommand -> BleResponse.ReadTabConf(data)
            is ReadProgramConformityCommand -> BleResponse.ReadProgramConformity(data)
            is ReadNumberSpecificFunctionCommand -> BleResponse.ReadNumberSpecificFunction(data)
            is WriteRunCommand, is WriteStopCommand, is WriteRunWithResetValueCommand -> BleResponse.WriteRunStop(data)

            // READ ZONE commands
            is ReadInitCommand -> BleResponse.InitZone(data)
            is ReadProgCommand -> BleResponse.ProgZone(data)
            is ReadParamCommand -> BleResponse.ParamZone(data)
            is ReadSlotCommand -> BleResponse.SlotZone(data)
            is ReadMetierCommand -> BleResponse.MetierZone(data)
            is ReadMessageCommand -> BleResponse.MessageZone(data)
            is ReadAnnuaireCommand -> BleResponse.AnnuaireZone(data)
            is ReadParamCFCommand -> BleResponse.ParamCFZone(data)
            is ReadLabelCommand -> BleResponse.LabelZone(data)
            is ReadMajConfProtoCFCommand -> BleResponse.MajConfProtoCF(data)

            // DATALOG commands
            is ReadPDatalogUtilCommand -> BleResponse.PDatalogUtil(data)
            is ReadPDatalogBaseUtilCommand -> BleResponse.PDatalogBaseUtil(data)
            is ReadLDatalogCommand -> BleResponse.LDatalog(data)
            is ReadLDatalogBaseCommand -> BleResponse.LDatalogBase(data)
            is ReadLabelCFCommand -> BleResponse.LabelCF(data)

            // FIRMWARE BASE commands
            is WriteBaseBootloaderCommand -> BleResponse.WriteResponse(data)
            is WriteEnterBaseBootloaderCommand -> BleResponse.WriteResponse(data)
            is WriteBaseFirmwareCommand -> BleResponse.WriteResponse(data)
            is WriteEnterBaseFirmwareCommand -> BleResponse.WriteResponse(data)
            is WriteActionFinBinCommand -> BleResponse.WriteResponse(data)

            // FIRMWARE CF commands
            is WriteCfBootloaderCommand -> BleResponse.WriteResponse(data)
            is WriteLockRemotePasswordCommand -> BleResponse.WriteLockRemotePassword(data)
            is WriteEnterCfBootloaderCommand -> BleResponse.WriteResponse(data)
            is WriteCfFirmwareCommand -> BleResponse.WriteResponse(data)
            is WriteEnterCfFirmwareCommand -> BleResponse.WriteResponse(data)
            is WriteActionTransparentFinBinCommand -> BleResponse.WriteResponse(data)

            // TRANSPARENT MODE commands
            is WriteEnterTransparentModeCommand -> BleResponse.WriteResponse(data)
            is WriteEnterTransparentModeEraseCommand -> BleResponse.WriteResponse(data)
            is WriteExitTransparentModeEraseCommand -> BleResponse.WriteResponse(data)

            // FIRMWARE ERASE commands
            is WriteEraseConfigAreaCommand -> BleResponse.WriteResponse(data)
            is WriteEraseInitAreaCommand -> BleResponse.WriteResponse(data)
            is WriteEraseMetierZoneCommand -> BleResponse.WriteResponse(data)
            is WriteEraseParamCommand -> BleResponse.WriteResponse(data)
            is WriteErasePasswordProtectionCommand -> BleResponse.WriteResponse(data)
            is WriteEraseProgramCommand -> BleResponse.WriteResponse(data)
            is WriteEraseProgramPartStoredCommand -> BleResponse.WriteResponse(data)
            is WriteEraseSerialFlashCommand -> BleResponse.WriteResponse(data)
            is WriteEraseSlotCommand -> BleResponse.WriteResponse(data)
            is WriteUnknownCommand -> BleResponse.WriteResponse(data)

            // DATALOG CLEAR commands
            is WriteClearDatalogBaseCommand, is WriteClearDatalogCfCommand -> BleResponse.ClearDatalogResponse(data)

            // REMOTE PASSWORD commands
            is ReadRemotePasswordCommand -> BleResponse.RemotePasswordResponse(data)
            is ReadProductPasswordStateCommand -> BleResponse.ReadProductPasswordStatus(data)
            is WriteProductPasswordCommand -> BleResponse.WriteProductPassword(data)

            // CONNECTION commands
            is WriteDisconnectCommand -> BleResponse.WriteDisconnect(data)
            is WriteConnectionCommand -> BleResponse.WriteResponse(data)

            // CONNECTION TIMEOUT command
            is WriteConnectionTimeoutCommand -> BleResponse.WriteConnectionTimeout(data)
            is ReadRemotePasswordStateCommand -> BleResponse.ReadRemotePasswordStatus(data)
            is WriteEraseTabConfCommand -> BleResponse.WriteResponse(data)
            is WriteTabConfCommand -> BleResponse.WriteResponse(data)
            is WriteStartFwEFRCommand -> BleResponse.WriteResponse(data)
            is WriteEndFwEFRCommand -> BleResponse.WriteResponse(data)
            is WriteFwEFRCommand -> BleResponse.WriteResponse(data)

            else -> throw IllegalStateException("Unknown command type: $command")
        }
    }
}
