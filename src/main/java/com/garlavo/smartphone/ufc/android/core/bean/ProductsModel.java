/*
 * Parses a product listing: an object with an id, a type and a programPurchases array. The public
 * parse formats the text and passes the JSONObject to a private overload. That overload reads the
 * keys by hand and fills each array element as a ProductModel with JSONAutoFill. The setters let
 * callers replace these values later.
 */
package com.garlavo.smartphone.ufc.android.core.bean;

import com.garlavo.common.connection.exception.NotFoundException;
import com.garlavo.common.parser.CommonParser;
import com.garlavo.common.parser.JSONParser;
import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.common.parser.reflect.AutoFill;
import com.garlavo.common.parser.reflect.JSONAutoFill;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductsModel implements Serializable, CommonParser.IJSONObject, CommonParser.ISpecialObject {

  private String id;

  private String type;

  /**
   * This class's own parse does not use the annotation; it reads the array by hand.
   */
  @AutoFill(path = "programPurchases")
  private ArrayList<ProductModel> programPurchases;

  public ArrayList<ProductModel> getProducts() {
    return programPurchases;
  }

  public void setProducts(ArrayList<ProductModel> mProducts) {
    programPurchases = mProducts;
  }

  public ProductsModel() {

  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  @Override
  public void parse(String json) throws NotFoundException, ParserException {
    try {
      // Malformed JSON is printed and swallowed, so all fields stay as they were.
      parse(new JSONObject(JSONParser.formatJSJSON(json)));
    } catch (JSONException e) {
      e.printStackTrace();
    }

  }

  private void parse(JSONObject jsonObj) {
    if (jsonObj == null) {
      return;
    }
    ArrayList<ProductModel> products = new ArrayList<ProductModel>();
    String idString = "";
    String typeString = "";

    // getString throws on a missing key, which jumps to the catch. With no "type" key, the id is
    // kept, type stays empty and no products are read.
    try {
      idString = jsonObj.getString("id");
      typeString = jsonObj.getString("type");
      JSONArray jsonArray = jsonObj.getJSONArray("programPurchases");
      for (int i = 0; i < jsonArray.length(); i++) {
        JSONObject jsonArraylist = jsonArray.getJSONObject(i);
        ProductModel p = new ProductModel();
        JSONAutoFill.fill(p, jsonArraylist);
        products.add(p);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    // These assignments come after the try, so they run even after a failure. Products read before
    // the error are kept, and a missing id or type becomes an empty string.
    this.programPurchases = products;
    setType(typeString);
    setId(idString);
  }

}
