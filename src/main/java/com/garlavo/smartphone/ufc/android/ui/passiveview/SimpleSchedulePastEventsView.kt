/*
 * Abstract SchedulePastEventsView type for subclasses to extend instead of implementing the
 * interface.
 */
package com.garlavo.smartphone.ufc.android.ui.passiveview

abstract class SimpleSchedulePastEventsView : SchedulePastEventsView
