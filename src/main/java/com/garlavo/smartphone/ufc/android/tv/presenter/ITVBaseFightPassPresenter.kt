/*
 * Declares an empty interface whose only member is an empty companion object.
 */
package com.garlavo.smartphone.ufc.android.tv.presenter

interface ITVBaseFightPassPresenter {
    companion object
}
