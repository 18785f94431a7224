/*
 * Forwards each call to a replaceable inner formatter, returning the caller's default value when
 * no formatter is set. The inner formatter is read on every call, so setFormatter changes the
 * results of all later calls. A null formatter is not replaced by NLDataFormatter.DEFAULT here, as
 * Assistant.avoidNull would do.
 */
package com.garlavo.engine.application.collection;

/**
 * Data formatter wrapper
 */
public class NLDataFormatterWrapper implements NLDataFormatter {

    /**
     * May be null, either from construction or from setFormatter.
     */
    private NLDataFormatter mFormatter;

    /**
     * Create wrapper without formatter
     */
    public NLDataFormatterWrapper() {
        // Without a formatter, every method returns its defaultValue until setFormatter supplies
        // one.
        this(null);
    }

    /**
     * Create wrapper with formatter
     *
     * @param formatter formatter
     */
    public NLDataFormatterWrapper(final NLDataFormatter formatter) {
        mFormatter = formatter;
    }

    /**
     * Set formatter for apply
     *
     * @param formatter formatter
     */
    public void setFormatter(final NLDataFormatter formatter) {
        // Passing null is allowed and makes the following calls return their default values.
        mFormatter = formatter;
    }

    @Override
    public boolean booleanValue(final NLData data, final boolean defaultValue) {
        // The default is passed through unchanged, so the inner formatter decides when to use it.
        return mFormatter != null ? mFormatter.booleanValue(data, defaultValue) : defaultValue;
    }

    @Override
    public byte byteValue(final NLData data, final byte defaultValue) {
        return mFormatter != null ? mFormatter.byteValue(data, defaultValue) : defaultValue;
    }

    @Override
    public short shortValue(final NLData data, final short defaultValue) {
        return mFormatter != null ? mFormatter.shortValue(data, defaultValue) : defaultValue;
    }

    @Override
    public int intValue(final NLData data, final int defaultValue) {
        return mFormatter != null ? mFormatter.intValue(data, defaultValue) : defaultValue;
    }

    @Override
    public long longValue(final NLData data, final long defaultValue) {
        return mFormatter != null ? mFormatter.longValue(data, defaultValue) : defaultValue;
    }

    @Override
    public float floatValue(final NLData data, final float defaultValue) {
        return mFormatter != null ? mFormatter.floatValue(data, defaultValue) : defaultValue;
    }

    @Override
    public double doubleValue(final NLData data, final double defaultValue) {
        return mFormatter != null ? mFormatter.doubleValue(data, defaultValue) : defaultValue;
    }

    @Override
    public String stringValue(final NLData data, final String defaultValue) {
        return mFormatter != null ? mFormatter.stringValue(data, defaultValue) : defaultValue;
    }
}
