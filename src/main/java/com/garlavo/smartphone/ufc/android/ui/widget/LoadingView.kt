package com.garlavo.smartphone.ufc.android.ui.widget

/**
 * <p>Description: Loading view which supports displaying loading progress,
 * offline message/retry or both at same time.</p>
 */
interface LoadingView
