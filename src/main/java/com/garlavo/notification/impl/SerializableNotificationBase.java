/*
 * Gives subclasses one SharedPreferences-backed store, built by init from the file name and key
 * they supply, and sends read and write through it. Before init there is no provider: each call
 * logs an error and returns without calling the listener, so anyone waiting for that callback is
 * never called.
 */
package com.garlavo.notification.impl;

import android.content.Context;

import com.garlavo.notification.dp.IDataProvider;
import com.garlavo.notification.dp.SharedPreferencesDataProvider;
import com.garlavo.notification.utils.ILog;
import com.garlavo.notification.utils.NotificationLogger;

import java.io.Serializable;

public abstract class SerializableNotificationBase {

    private static ILog logger;

    private static ILog getLogger(){
        if(logger == null){
            logger = new NotificationLogger("NotificationImplBase");
        }
        return logger;
    }

    private IDataProvider dataProvider;

    protected SerializableNotificationBase() {
    }

    protected void init(Context context){
        this.dataProvider =
                new SharedPreferencesDataProvider(context, getPreferencesName(), getPreferencesKey(), true);
    }

    /**
     * Called from init, before NotificationImplementerBase sets its own fields, so implementations
     * must not depend on that state.
     */
    protected abstract String getPreferencesName();

    protected abstract String getPreferencesKey();

    protected void read(IDataProvider.OnDataReadListener listener){
        if(this.dataProvider == null){
            getLogger().error("the data provider is NULL !!!!!!!!!!!!!!!");
            return;
        }
        this.dataProvider.read(listener);
    }

    protected void write(Serializable data, IDataProvider.OnDataWriteListener listener){
        if(this.dataProvider == null){
            getLogger().error("the data provider is NULL !!!!!!!!!!!!!!!");
            return;
        }
        this.dataProvider.write(data, listener);
    }

}
