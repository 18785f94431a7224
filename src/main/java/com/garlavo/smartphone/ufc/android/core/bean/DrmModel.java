/*
 * Serializable bean whose user id is filled by AutoFill from the value under the "data" path of a
 * JSON object; callers can only read it.
 */
package com.garlavo.smartphone.ufc.android.core.bean;

import com.garlavo.common.parser.CommonParser;
import com.garlavo.common.parser.reflect.AutoFill;

import java.io.Serializable;

public class DrmModel implements Serializable, CommonParser.IJSONObject {

  @AutoFill(path = "data")
  private String drmUserId;

  public String getDrmUserId() {
    return drmUserId;
  }

  private void setDrmUserId(String mDrm) {
    this.drmUserId = mDrm;
  }

}
