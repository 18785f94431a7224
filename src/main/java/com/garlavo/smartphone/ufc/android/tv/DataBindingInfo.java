/*
 * Declares an empty public class with no fields, methods or state.
 */
package com.garlavo.smartphone.ufc.android.tv;

public class DataBindingInfo {
}
