/*
 * Declares a public class with no fields or methods of its own.
 */
package com.garlavo.smartphone.ufc.android.ui.widget;

public class RefreshViewHelper {
}
