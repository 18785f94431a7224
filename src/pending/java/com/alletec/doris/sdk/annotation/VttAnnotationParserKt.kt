/*
 * Maps VTT annotations to ContentAnnotation, multiplying seconds by 1000, so 62.5 becomes 62500.0.
 */
@file:JvmName("VttAnnotationParserKt")

package com.alletec.doris.sdk.annotation

import com.alletec.doris.sourceresolver.data.ContentAnnotation

fun VttAnnotation.toContentAnnotation(): ContentAnnotation {
    return ContentAnnotation(
        positionSec * 1000,
        imageURL,
        title
    )
}

fun List<VttAnnotation>.toContentAnnotations(): List<ContentAnnotation> {
    return this.map { it.toContentAnnotation() }
}
