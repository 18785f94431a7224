/*
 * Supplies a list of news items to a callback through a background task and keeps at most one
 * task. Each loadData call destroys the task it held before starting a new one with the given
 * callback. isLoading reports on the task started last.
 */
package com.garlavo.smartphone.ufc.android.core.dp;

import android.content.Context;

import com.garlavo.common.connection.exception.ConnectionException;
import com.garlavo.common.connection.exception.NotFoundException;
import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.engine.ui.dp.DataProviderCallback;
import com.garlavo.smartphone.ufc.android.bean.News;
import com.garlavo.smartphone.ufc.android.core.dao.NewsDAO;
import com.garlavo.toolkit.assist.task.TaskContext;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻的DataProvider
 */
public class NewsDP extends BaseDataProvider {

    private final NewsDAO newsDAO = new NewsDAO();

    private LoadDataTask mLoadDataTask;

    public NewsDP(Context context, TaskContext taskContext) {
        super(context, taskContext);
    }

    public void loadData(DataProviderCallback<List<News.NewsItem>> callback) {
        // When this is called again during a load, the earlier task is destroyed before the field
        // points at the new one, so only the newest callback's task is tracked.
        if (null != mLoadDataTask) {
            mLoadDataTask.destroy();
        }
        mLoadDataTask = new LoadDataTask(callback);
        mLoadDataTask.execute();
    }

    public boolean isLoading() {
        // False before the first loadData call, when no task exists yet.
        return null == mLoadDataTask ? false : mLoadDataTask.isTaskRunning();
    }

    private final class LoadDataTask extends BaseTask<List<News.NewsItem>> {

        public LoadDataTask(DataProviderCallback<List<News.NewsItem>> callback) {
            super(callback);
        }

        @Override
        protected List<News.NewsItem> doInBackground() throws ConnectionException, NotFoundException, ParserException {
            // Builds twenty items in memory, titled "TEST: 0" through "TEST: 19", and returns them
            // in that order.
            List<News.NewsItem> newses = new ArrayList<News.NewsItem>();
            for (int i = 0; i < 20; i++) {
                News.NewsItem newsItem = new News.NewsItem();
                newsItem.setTitle("TEST: " + i);
                newses.add(newsItem);
            }
            return newses;
        }

    }
}
