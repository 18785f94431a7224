/*
 * Declares an empty class with no members or behavior.
 */
package com.garlavo.smartphone.ufc.android.ui.activity.impl

class IapBindActivityKt {
}
