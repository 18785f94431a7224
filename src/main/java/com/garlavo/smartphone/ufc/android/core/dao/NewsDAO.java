/*
 * Loads news by handing the call straight to the shared APIManager; connection, not-found and
 * parse exceptions reach the caller as they are.
 */
package com.garlavo.smartphone.ufc.android.core.dao;

import com.garlavo.common.connection.exception.ConnectionException;
import com.garlavo.common.connection.exception.NotFoundException;
import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.smartphone.ufc.android.bean.News;

public class NewsDAO extends BaseDAO {

  public News loadNews() throws ConnectionException, NotFoundException, ParserException {
    return mApiManager.loadNews();
  }

}
