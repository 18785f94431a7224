/*
 * Base class for the UFC data providers; it passes its constructor arguments up and exposes one
 * status object, built once when the class loads.
 */
package com.garlavo.smartphone.ufc.android.core.dp;

import android.content.Context;

import com.garlavo.engine.ui.dp.DataProvider;
import com.garlavo.engine.ui.dp.DataProviderStatus;
import com.garlavo.toolkit.assist.task.TaskContext;

/**
 * 所有UFC类型DataProvider的基类
 */
public class BaseDataProvider extends DataProvider {

    private static final DataProviderStatus SYNC_STATUS = generateSyncStatus();

    public BaseDataProvider(Context context, TaskContext taskContext) {
        super(context, taskContext);
    }

    public static DataProviderStatus getSyncStatus() {
        return SYNC_STATUS;
    }

    /**
     * Sets refreshing and not-modified to true, from-cache to false and the error to
     * DATA_NOT_FOUND. getSyncStatus hands every caller this same instance.
     */
    private static DataProviderStatus generateSyncStatus() {
        DataProviderStatus dataProviderStatus = new DataProviderStatus();
        dataProviderStatus.setRefreshing(true);
        dataProviderStatus.setFromCache(false);
        dataProviderStatus.setNotModified(true);
        dataProviderStatus.setError(DataProviderStatus.Error.DATA_NOT_FOUND);
        return dataProviderStatus;
    }

}
