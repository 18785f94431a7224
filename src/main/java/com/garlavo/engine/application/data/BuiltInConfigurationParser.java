/*
 * Builds the built-in configuration; a failure surfaces as the unchecked
 * ConfigurationParseException wrapping its cause, so build() declares no exception.
 */
package com.garlavo.engine.application.data;

/**
 * Reads the built-in configuration.
 */
public interface BuiltInConfigurationParser {

    BuiltInConfiguration build();

    class ConfigurationParseException extends RuntimeException {

        private static final long serialVersionUID = 1L;

        public ConfigurationParseException(Throwable cause) {
            super(cause);
        }
    }
}
