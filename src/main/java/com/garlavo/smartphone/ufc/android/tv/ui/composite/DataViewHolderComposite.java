/*
 * Single-method contract for an object that is handed one item of type T.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.composite;

public interface DataViewHolderComposite<T> {

    void setData(T data);
}
