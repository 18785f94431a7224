/*
 * Defines how a VTT source is turned into a list of annotations asynchronously.
 */
package com.alletec.doris.sdk.annotation

import io.reactivex.rxjava3.core.Single

interface VttAnnotationParser {
    
    fun parse(vttAnnotationSource: VttAnnotationSource?): Single<List<VttAnnotation>>
}
