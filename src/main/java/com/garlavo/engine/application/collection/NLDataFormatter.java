package com.garlavo.engine.application.collection;

import java.io.Serializable;

/**
 * The formatter to format the data
 */
public interface NLDataFormatter extends Serializable {

    /**
     * Default formatter only format data by using basic rules.
     */
    static final NLDataFormatter DEFAULT = new NLDataFormatterImpl();

    /**
     * Format data to boolean value
     *
     * @param data         the data to be formatted
     * @param defaultValue value returned if the data can not be formatted
     * @return formatted value
     */
    public boolean booleanValue(NLData data, boolean defaultValue);

    /**
     * Format data to byte value
     *
     * @param data         the data to be formatted
     * @param defaultValue value returned if the data can not be formatted
     * @return formatted value
     */
    public byte byteValue(NLData data, byte defaultValue);

    /**
     * Format data to short value
     *
     * @param data         the data to be formatted
     * @param defaultValue value returned if the data can not be formatted
     * @return formatted value
     */
    public short shortValue(NLData data, short defaultValue);

    /**
     * Format data to int value
     *
     * @param data         the data to be formatted
     * @param defaultValue value returned if the data can not be formatted
     * @return formatted value
     */
    public int intValue(NLData data, int defaultValue);

    /**
     * Format data to long value
     *
     * @param data         the data to be formatted
     * @param defaultValue value returned if the data can not be formatted
     * @return formatted value
     */
    public long longValue(NLData data, long defaultValue);

    /**
     * Format data to float value
     *
     * @param data         the data to be formatted
     * @param defaultValue value returned if the data can not be formatted
     * @return formatted value
     */
    public float floatValue(NLData data, float defaultValue);

    /**
     * Format data to double value
     *
     * @param data         the data to be formatted
     * @param defaultValue value returned if the data can not be formatted
     * @return formatted value
     */
    public double doubleValue(NLData data, double defaultValue);

    /**
     * Format data to string value
     *
     * @param data         the data to be formatted
     * @param defaultValue value returned if the data can not be formatted
     * @return formatted value
     */
    public String stringValue(NLData data, String defaultValue);


    /**
     * Holds static helpers only; the private constructor blocks instances.
     */
    public final static class Assistant {

        private Assistant() {
        }

        /**
         * Lets callers use the result without a null check. A null formatter becomes the shared
         * DEFAULT with its basic parsing rules. This differs from an NLDataFormatterWrapper
         * without a formatter, which returns each caller's defaultValue.
         */
        public static NLDataFormatter avoidNull(final NLDataFormatter formatter) {
            return formatter == null ? NLDataFormatter.DEFAULT : formatter;
        }
    }
}
