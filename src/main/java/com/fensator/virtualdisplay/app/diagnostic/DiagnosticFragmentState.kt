/*
 * Marker type for page states that the pager casts back by position.
 */
package com.fensator.virtualdisplay.app.diagnostic

interface DiagnosticFragmentState
