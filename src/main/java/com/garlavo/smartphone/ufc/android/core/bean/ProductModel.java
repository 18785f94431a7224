/*
 * Describes one purchasable product, filled by JSONAutoFill from an object whose values sit at
 * nested paths. Besides the getters, it derives a monthly price from the total amount, rounded to
 * at most two decimals.
 */
package com.garlavo.smartphone.ufc.android.core.bean;

import com.garlavo.common.parser.CommonParser;
import com.garlavo.common.parser.reflect.AutoFill;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class ProductModel implements Serializable, CommonParser.IJSONObject {

  private String type;

  /**
   * ppvId takes the "id" key inside "ppv", just as purchaseType below takes "name" inside
   * "purchaseType".
   */
  @AutoFill(key = "id", path = "ppv")
  private int ppvId;

  private String sku;

  /**
   * The price parts sit two levels down, under product and then price.
   */
  @AutoFill(path = { "product", "price" })
  private String amount;

  @AutoFill(path = { "product", "price" })
  private String currency;

  @AutoFill(path = { "product", "price" })
  private String display;

  @AutoFill(path = "product")
  private String name;

  @AutoFill(key = "name", path = "purchaseType")
  private String purchaseType;

  @AutoFill(path = "product")
  private String id;

  public String getType() {
    return type;
  }

  public int getPpvId() {
    return ppvId;
  }

  public String getSku() {
    return sku;
  }

  public String getPriceAmount() {
    return amount;
  }

  public String getCurrency() {
    return currency;
  }

  public String getDisplayPrice() {
    return display;
  }

  public String getSkuDisplayName() {
    return name;
  }

  public String getPurchaseType() {
    return purchaseType;
  }

  /**
   * amount must be numeric text; null or other text makes Double.valueOf throw. Example: 99.99 /
   * 12 = 8.3325 formats as "8.33" and returns "8.33", while 120 / 12 formats as "10" and comes
   * back as "10.0".
   */
  public String getPricePerMonthFromAnnual() {
    Double totalPrice = Double.valueOf(amount);
    // fixed '.' separator so the formatted text can be parsed back
    DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
    Double pricePerMonth = Double.valueOf(df.format(totalPrice / 12));
    return pricePerMonth.toString();
  }

  /**
   * Same steps over six months: 59.99 / 6 = 9.9983… rounds to "10" and is returned as "10.0".
   */
  public String getPricePerMonthFrom6Month() {
    Double totalPrice = Double.valueOf(amount);
    // fixed '.' separator so the formatted text can be parsed back
    DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
    Double pricePerMonth = Double.valueOf(df.format(totalPrice / 6));
    return pricePerMonth.toString();
  }

}
