package com.garlavo.smartphone.ufc.android.util;

/**
 * Declares no members and so carries no state or behaviour.
 */
public class FightPassUtil {
}
