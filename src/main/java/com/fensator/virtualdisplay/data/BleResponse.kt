/*
 * Types each reply from the controller by the request it answers, so a consumer can branch on the
 * subclass while the raw frame stays in data. Every variant but the last three carries the bytes
 * it was built from. WriteButton, TimeoutResponse and NoResponse carry an empty array, so their
 * data never holds a frame.
 */
package com.fensator.virtualdisplay.data

/**
 * A frame received from the controller, typed by the command it answers (see
 * QueueResponseFactory). data holds the whole frame as received, from ':' to CR LF.
 */
sealed class BleResponse(val data: ByteArray) {
    /**
     * These are plain classes, not data classes, so equals compares identity. Two replies with the
     * same bytes are still unequal, and ByteArray itself has no content equality.
     */
    class ReadScreen(data: ByteArray) : BleResponse(data)
    class ReadIdentity(data: ByteArray) : BleResponse(data)
    class IsAppPasswordProtected(data: ByteArray) : BleResponse(data)
    class AppPassword(data: ByteArray) : BleResponse(data)
    class PasswordAttempt(data: ByteArray) : BleResponse(data)
    class ZoneWrite(data: ByteArray) : BleResponse(data)
    class WritePasswordAttempt(data: ByteArray) : BleResponse(data)
    class ReadTime(data: ByteArray) : BleResponse(data)
    class WriteTime(data: ByteArray) : BleResponse(data)
    class ReadControllerState(data: ByteArray) : BleResponse(data)
    class ReadControllerStatus(data: ByteArray) : BleResponse(data)
    class ReadTabConf(data: ByteArray) : BleResponse(data)
    class ReadProgramConformity(data: ByteArray) : BleResponse(data)
    class ReadNumberSpecificFunction(data: ByteArray) : BleResponse(data)
    class WriteRunStop(data: ByteArray) : BleResponse(data)
    class InitZone(data: ByteArray) : BleResponse(data)
    class ProgZone(data: ByteArray) : BleResponse(data)
    class ParamZone(data: ByteArray) : BleResponse(data)
    class SlotZone(data: ByteArray) : BleResponse(data)
    class MetierZone(data: ByteArray) : BleResponse(data)
    class MessageZone(data: ByteArray) : BleResponse(data)
    class AnnuaireZone(data: ByteArray) : BleResponse(data)
    class ParamCFZone(data: ByteArray) : BleResponse(data)
    class LabelZone(data: ByteArray) : BleResponse(data)
    class MajConfProtoCF(data: ByteArray) : BleResponse(data)
    class PDatalogUtil(data: ByteArray) : BleResponse(data)
    class PDatalogBaseUtil(data: ByteArray) : BleResponse(data)
    class LDatalog(data: ByteArray) : BleResponse(data)
    class LDatalogBase(data: ByteArray) : BleResponse(data)
    class LabelCF(data: ByteArray) : BleResponse(data)
    class WriteResponse(data: ByteArray) : BleResponse(data)
    class WriteLockRemotePassword(data: ByteArray) : BleResponse(data)
    class ClearDatalogResponse(data: ByteArray) : BleResponse(data)
    class RemotePasswordResponse(data: ByteArray) : BleResponse(data)
    class ReadProductPasswordStatus(data: ByteArray) : BleResponse(data)
    class WriteProductPassword(data: ByteArray) : BleResponse(data)
    class WriteConnectionTimeout(data: ByteArray) : BleResponse(data)
    class ReadRemotePasswordStatus(data: ByteArray) : BleResponse(data)
    class WriteDisconnect(data: ByteArray) : BleResponse(data)
    /** The acknowledgement of a button press; its frame is not kept. */
    class WriteButton : BleResponse(ByteArray(0))

    /** No reply came after every retry. */
    object TimeoutResponse : BleResponse(ByteArray(0))

    /** A frame arrived while no command was in flight. */
    object NoResponse : BleResponse(ByteArray(0))

    /**
     * Decodes data as UTF-8, which keeps the ASCII frames readable. A WriteResponse holding
     * ERROR_WRITE_COMMAND prints WriteResponse(:F7FF00000A followed by CR LF and the closing
     * parenthesis. The empty variants print their name with empty parentheses. simpleName gives
     * the nested name alone, so no BleResponse prefix appears.
     */
    override fun toString(): String = "${javaClass.simpleName}(${String(data)})"
}
