/*
 * Splits a frame into consecutive datalog blocks. It calls LogDatalog.parse again on the bytes
 * each call leaves and keeps only the non-null results, until no bytes remain.
 */
package com.fensator.virtualdisplay.domain.model

data class LogDatalogs(
    val data : List<LogDatalog>
) {

    companion object {
        fun parse(rawFrame : ByteArray, isLocal : Boolean, dC62DatalogFile: DC62DatalogFile): LogDatalogs {

            val list = mutableListOf<LogDatalog>()
            var stillTp = rawFrame

            // A do-while, so even an empty frame is passed once.
            do {
                val (datalog, out) = LogDatalog
                    .parse(stillTp, isLocal, dC62DatalogFile)

                if(datalog != null)
                    list.add(datalog)

                stillTp = out

            } while (stillTp.isNotEmpty())


            return LogDatalogs(list)
        }
    }
}
