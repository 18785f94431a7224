/*
 * Declares an empty public class with no fields, methods or constructors.
 */
package com.garlavo.engine.application.manager;

public class AbstractMenuManager {

}
