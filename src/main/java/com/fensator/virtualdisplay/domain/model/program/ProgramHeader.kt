/*
 * Holds a code8 string and a VirData, plus up to two optional extensions of each.
 */
package com.fensator.virtualdisplay.domain.model.program

class ProgramHeader(
    val code8: String,
    val code8Ext1: String?,
    val code8Ext2: String?,
    val virSoft: VirData,
    val virSoftExt1: VirData?,
    val virSoftExt2: VirData?
)
