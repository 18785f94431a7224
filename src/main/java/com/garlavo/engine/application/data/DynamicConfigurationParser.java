package com.garlavo.engine.application.data;

/**
 * Reads the dynamic configuration sent by the server.
 */
public interface DynamicConfigurationParser {

    DynamicConfiguration parse() throws ConfigurationParseException;

    class ConfigurationParseException extends Exception {

        private static final long serialVersionUID = 1L;

        public ConfigurationParseException(String message) {
            super(message);
        }

        public ConfigurationParseException(Throwable cause) {
            super(cause);
        }
    }

    /** Reads the testings (A/B variants of options) sent by the server. */
    interface DynamicTestingsParser {

        DynamicConfiguration.Testings parse() throws TestingsParseException;

        class TestingsParseException extends Exception {

            private static final long serialVersionUID = 1L;

            public TestingsParseException(Throwable cause) {
                super(cause);
            }
        }
    }
}
