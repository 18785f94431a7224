/*
 * Marker annotation with no members, placed on String fields holding an operation type.
 */
package com.garlavo.smartphone.ufc.android.tv.personal;

public @interface PersonalOperationType {
}
