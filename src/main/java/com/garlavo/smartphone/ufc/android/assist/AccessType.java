/*
 * A four-value enum with no fields or methods; callers give it its meaning.
 */
package com.garlavo.smartphone.ufc.android.assist;

public enum AccessType
{
    BLACKOUT,
    SUCCESS,
    PACKAGE,
    PPV
}
