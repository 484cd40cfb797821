/*
 * Common row type; HelpDiff matches rows across list updates by id.
 */
package com.fensator.virtualdisplay.app.help

interface HelpItem {
    val id: Int
}
