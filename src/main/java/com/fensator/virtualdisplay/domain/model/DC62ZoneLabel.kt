/*
 * Holds the labels of 24 datalog columns, either parsed from a raw frame or filled with local
 * defaults. parse drops the first 2664 bytes and decodes 24 back-to-back DC62Label.SIZE-byte
 * slices, so the frame must hold at least 2664 + 24 × SIZE bytes or sliceArray throws.
 */
package com.fensator.virtualdisplay.domain.model

data class DC62ZoneLabel(val labels: List<DC62Label>) {

    // Falls back to a 1-based default name when no label is set
    fun getColumnName(index: Int) = if (index < labels.size) {
        labels[index].columnName.ifEmpty { "DATALOG_${index + 1}" }
    } else "DATALOG_${index + 1}"

    fun getUnit(index: Int) = if (index < labels.size) {
        // An empty unit yields null; otherwise a unit such as "bar" becomes " (bar)".
        labels[index].unitAsString.let { if (it.isEmpty()) null else " ($it)" }
    } else null

    companion object {
        private const val FDB_LOG_MAX = 24
        fun parse(rawFrame: ByteArray) = DC62ZoneLabel(
            mutableListOf<DC62Label>().also { list ->
                val cropedFrame = rawFrame.sliceArray(2664..rawFrame.size - 1)
                for (i in 0 until DC62Label.SIZE * FDB_LOG_MAX step DC62Label.SIZE) {
                    list.add(DC62Label.parse(cropedFrame.sliceArray(i..i + DC62Label.SIZE - 1)))
                }
            }
        )
        fun initForLocal(): DC62ZoneLabel = DC62ZoneLabel(
            MutableList(FDB_LOG_MAX) {
                DC62Label.initForLocal()
            }
        )
    }
}
