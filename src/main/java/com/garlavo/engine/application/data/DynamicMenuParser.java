/*
 * Parses the server-sent menu; a failure raises the checked MenuParseException, carrying either a
 * message or the underlying cause.
 */
package com.garlavo.engine.application.data;

/**
 * Reads the menu sent by the server.
 */
public interface DynamicMenuParser {

    DynamicMenu parse() throws MenuParseException;

    class MenuParseException extends Exception {

        private static final long serialVersionUID = 1L;

        public MenuParseException(String message) {
            super(message);
        }

        public MenuParseException(Throwable cause) {
            super(cause);
        }
    }
}
