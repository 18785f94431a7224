/*
 * Stores an adapter's Context and LayoutInflater. It builds the inflater lazily from whichever
 * Context is set when the inflater is first read. After that, the inflater is kept even if the
 * Context changes later.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;

class CommonAdapterDelegate implements CommonAdapterAware {

    private Context mContext;
    private LayoutInflater mInflater;

    //<editor-fold desc="Constructors">
    public CommonAdapterDelegate() {
        this((Context) null);
    }

    public CommonAdapterDelegate(Context context) {
        setContext(context);
    }
    //</editor-fold>

    //<editor-fold desc="Common">
    @Override
    public void setContext(Context context) {
        mContext = context;
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public void setInflater(LayoutInflater inflater) {
        mInflater = inflater;
    }

    @Override
    public LayoutInflater getInflater() {
        // With neither an inflater nor a Context set, this returns null. An inflater set
        // explicitly is never replaced by one derived from the Context.
        if (mInflater == null && mContext != null) {
            setInflater(LayoutInflater.from(mContext));
        }

        return mInflater;
    }
    //</editor-fold>
}
