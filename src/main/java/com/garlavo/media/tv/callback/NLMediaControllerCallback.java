/*
 * Declares an empty interface; implementing it adds no methods.
 */
package com.garlavo.media.tv.callback;

public interface NLMediaControllerCallback {
}
