/*
 * Declares an annotation type that has no elements.
 */
package com.garlavo.media.tv.data;

public @interface VideoAttribute {
}
