package com.garlavo.notification.dp;

import java.io.Serializable;

/**
 * Reads and writes one stored object; the result comes back through a listener.
 */
public interface IDataProvider {

    void read(OnDataReadListener listener);

    void write(Serializable data, OnDataWriteListener listener);

    interface OnDataReadListener {
        /** The stored object, or null when nothing is stored or it cannot be read. */
        void onDataRead(Object data);
    }

    interface OnDataWriteListener {
        void onDataWritten(boolean succeed);
    }
}
