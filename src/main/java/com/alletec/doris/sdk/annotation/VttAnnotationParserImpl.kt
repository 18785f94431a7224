/*
 * Builds annotation lists from two WebVTT files: a required thumbnails file and an optional titles
 * file. parse fetches each file's text through VttFetcher and turns it into a map of
 * VttAnnotationRaw keyed by cue id, using parseVttFile. parseVttFile converts timestamps with
 * timeToSeconds. parse then joins the two maps on cue id. All of this runs inside the Single when
 * it is subscribed.
 */
package com.alletec.doris.sdk.annotation

import io.reactivex.rxjava3.core.Single

/**
 * тут будет лежать логика парса веттов
 */
class VttAnnotationParserImpl(private val vttFetcher: VttFetcher = VttFetcherImpl()) : VttAnnotationParser {

    /**
     * Ассихронно парсит аннотации
     * @param vttAnnotationSource VttAnnotationSource
     */
    override fun parse(vttAnnotationSource: VttAnnotationSource?): Single<List<VttAnnotation>> {
        // Fetching blocks the subscribing thread. Any thrown exception goes to onError, while a
        // missing source or a failed thumbnails fetch gives an empty list.
        return Single.create { emitter ->
            try {
                if (vttAnnotationSource == null || !vttAnnotationSource.isValid()) {
                    emitter.onSuccess(emptyList())
                    return@create
                }

                val thumbnailsContent = vttFetcher.fetchData(vttAnnotationSource.thumbnailsUrl) ?: run {
                    emitter.onSuccess(emptyList())
                    return@create
                }

                val thumbnails = parseVttFile(thumbnailsContent)
                var titlesRaw: Map<Int, VttAnnotationRaw>? = null
                // If the titles URL is absent or its fetch fails, titlesRaw stays null, so every
                // title becomes an empty string.
                if (!vttAnnotationSource.titlesUrl.isNullOrEmpty()) {
                    val titlesContent = vttFetcher.fetchData(vttAnnotationSource.titlesUrl)
                    titlesRaw = titlesContent?.let { parseVttFile(it) }
                }

                // Thumbnail cues set the result and its order. A title cue with the same id
                // overrides the position and supplies the title.
                val annotations = thumbnails.map { (id, thumbnail) ->
                    VttAnnotation(
                        positionSec = titlesRaw?.get(id)?.start ?: thumbnail.start,
                        imageURL = thumbnail.value, 
                        title = titlesRaw?.get(id)?.value ?: ""
                    )
                }
                
                emitter.onSuccess(annotations)
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }
    }

    private fun timeToSeconds(time: String): Double {
        // Missing leading parts are padded with zeros, and unparsable parts count as 0. For
        // example, "01:02.500" becomes 0, 1 and 2.5, which gives 62.5.
        val parts = time.split(":").map { it.toDoubleOrNull() ?: 0.0 }.let { List(maxOf(0, 3 - it.size)) { 0.0 } + it }
        val hours = parts.getOrNull(0) ?: 0.0
        val minutes = parts.getOrNull(1) ?: 0.0
        val seconds = parts.getOrNull(2) ?: 0.0
        return hours * 3600 + minutes * 60 + seconds
    }

    private fun parseVttFile(content: String): Map<Int, VttAnnotationRaw> {
        val data = mutableMapOf<Int, VttAnnotationRaw>()
        var id: Int? = null
        var start: Double? = null
        var end: Double? = null

        content.lines().forEach { line ->
            when {
                line.toIntOrNull() != null -> id = line.toInt()
                line.contains("-->") -> {
                    val times = line.split(" --> ")
                    start = timeToSeconds(times.getOrNull(0) ?: "")
                    end = timeToSeconds(times.getOrNull(1) ?: "")
                }
                // The first text line after an id and a timing line becomes the value, and later
                // lines of that cue are skipped. A repeated id overwrites the earlier entry.
                id != null && start != null && end != null -> {
                    data[id!!] = VttAnnotationRaw(id!!, start!!, end!!, line)
                    id = null
                    start = null
                    end = null
                }
            }
        }
        return data
    }
}
