/*
 * Wraps an NLSProgram as a TVChannelVideo, reading each property from the wrapped program every
 * time it is accessed instead of copying it.
 */
package com.garlavo.smartphone.ufc.android.tv.channel

import com.garlavo.services.bean.NLSProgram
import com.garlavo.smartphone.ufc.android.application.manager.NLImageManager

internal class ProgramTVChannelVideo(private val program: NLSProgram) : TVChannelVideo {

    override val seoName: String get() {
        return program.seoName
    }

    override val id: String get() {
        return program.id
    }

    override val title: String get() {
        return program.name
    }

    override val description: String get() {
        return program.description
    }

    override val posterArtUrl: String get() {
        // A null small-image result becomes an empty string, so posterArtUrl is never null.
        return NLImageManager.getInstance().getProgramSmallImage(program.image) ?: ""
    }

    override val timestamp: Long get() {
        // The timestamp comes from the program's runtime hours, not from a date.
        return UFCTVChannelUtil.parseRuntimeToMillis(program.runtimeHours)
    }

}
