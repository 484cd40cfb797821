/*
 * Common marker type for rows in diagnostic lists.
 */
package com.fensator.virtualdisplay.app.diagnostic

interface DiagnosticItem
