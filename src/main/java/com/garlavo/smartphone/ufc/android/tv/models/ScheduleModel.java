/*
 * Declares an empty schedule model with no fields or behavior.
 */
package com.garlavo.smartphone.ufc.android.tv.models;

public class ScheduleModel {
}
