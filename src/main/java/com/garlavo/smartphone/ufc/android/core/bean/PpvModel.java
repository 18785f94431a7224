/*
 * Holds one pay-per-view purchase record built from JSON. parse runs the text through formatJSJSON
 * and lets JSONAutoFill copy values into the fields. Setters for the id, SKU, purchase date and
 * active flag also let records be built by hand.
 */
package com.garlavo.smartphone.ufc.android.core.bean;

import com.garlavo.common.connection.exception.NotFoundException;
import com.garlavo.common.parser.CommonParser;
import com.garlavo.common.parser.JSONParser;
import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.common.parser.reflect.AutoFill;
import com.garlavo.common.parser.reflect.JSONAutoFill;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PpvModel implements CommonParser.IJSONObject, CommonParser.ISpecialObject, Serializable {

  private int contentId;

  private boolean isActive;

  private String sku;

  private String purchaseDate;

  private String type;

  private String description;

  /**
   * These three fields carry a path of "price", so their values are looked up inside that nested
   * object instead of at the top level.
   */
  @AutoFill(path = "price")
  private String amount;

  @AutoFill(path = "price")
  private String currency;

  @AutoFill(path = "price")
  private String display;

  private String price;

  public void setContentId(int mContentId) {
    this.contentId = mContentId;
  }

  public void setPurchaseDate(String mPurchaseDate) {
    this.purchaseDate = mPurchaseDate;
  }

  public void setSku(String mSku) {
    this.sku = mSku;
  }

  public void setIsActive(boolean mIsActive) {
    this.isActive = mIsActive;
  }

  public String getSku() {
    return sku;
  }

  public boolean getIsActive() {
    return isActive;
  }

  public int getContentId() {
    return contentId;
  }

  @Override
  public void parse(String json) throws NotFoundException, ParserException {
    try {
      // A JSONException from malformed text is printed, not rethrown, so parse returns normally
      // with the fields still at their defaults.
      JSONAutoFill.fill(this, new JSONObject(JSONParser.formatJSJSON(json)));
    } catch (JSONException e) {
      e.printStackTrace();
    }

  }

}
