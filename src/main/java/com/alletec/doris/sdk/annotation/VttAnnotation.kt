/*
 * Holds one parsed cue: its position in seconds, an optional image URL and a title.
 */
package com.alletec.doris.sdk.annotation

data class VttAnnotation(val positionSec: Double, val imageURL: String?, val title: String)
