/*
 * Base for data access classes; each instance gets the default APIManager when it is created.
 */
package com.garlavo.smartphone.ufc.android.core.dao;

import com.garlavo.smartphone.ufc.android.core.application.manager.impl.APIManager;

public class BaseDAO {
  protected final APIManager mApiManager = APIManager.getDefault();
}
