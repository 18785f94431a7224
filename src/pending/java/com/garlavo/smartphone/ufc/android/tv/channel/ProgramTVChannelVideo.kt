package com.garlavo.smartphone.ufc.android.tv.channel

import com.garlavo.services.bean.NLSProgram
import com.garlavo.smartphone.ufc.android.application.manager.NLImageManager

/**
 * Adapts an NLSProgram to the TVChannelVideo shape used for channel and Watch Next entries.
 */
internal class ProgramTVChannelVideo(private val program: NLSProgram) : TVChannelVideo {

    override fun getSeoName(): String {
        return program.seoName
    }

    override fun getId(): String {
        return program.id
    }

    override fun getTitle(): String {
        return program.name
    }

    override fun getDescription(): String {
        return program.description
    }

    override fun getPosterArtUrl(): String {
        // If the image manager returns null, this yields an empty string, so callers always get a
        // non-null URL.
        return NLImageManager.getInstance().getProgramSmallImage(program.image) ?: ""
    }

    override fun getTimestamp(): Long {
        return UFCTVChannelUtil.parseRuntimeToMillis(program.runtimeHours)
    }

}
