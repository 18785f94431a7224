/*
 * Intermediate cue record produced by parseVttFile and keyed by its numeric id.
 */
package com.alletec.doris.sdk.annotation

data class VttAnnotationRaw(val id: Int, val start: Double, val end: Double, val value: String)
