package com.garlavo.engine;

/**
 * The root of the app's constants classes.
 */
public class BaseConstants {
}
