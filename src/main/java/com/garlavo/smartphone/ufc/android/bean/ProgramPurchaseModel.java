/*
 * Holds the data for one purchasable product, all of it as Strings. The parser fills the product
 * fields from a nested "product" JSON object and from its "price" and "freeTrial" children. The
 * class can also be sent through an Android Parcel: writeToParcel and the Parcel constructor move
 * all fourteen fields in one fixed order. The CREATOR builds instances on the receiving side.
 */
package com.garlavo.smartphone.ufc.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.garlavo.common.parser.reflect.AutoFill;

public class ProgramPurchaseModel implements Parcelable {

    /**
     * sku, name and id have no AutoFill annotation, unlike the product fields below. They are
     * still written first in the Parcel.
     */
    private String sku;

    private String name;

    private String id;

    /**
     * key names the JSON field and path lists the objects to descend into. This one is read from
     * product.sku, and the next three come from product.id, product.name and product.desc.
     */
    @AutoFill(key = "sku", path = {"product"})
    private String productSku;

    @AutoFill(key = "id", path = {"product"})
    private String productId;

    @AutoFill(key = "name", path = {"product"})
    private String productName;

    @AutoFill(key = "desc", path = {"product"})
    private String productDesc;

    /**
     * The price fields come from product.price. The amount stays a String, so any arithmetic on it
     * needs parsing first.
     */
    @AutoFill(key = "currency", path = {"product", "price"})
    private String productPriceCurrency;

    @AutoFill(key = "amount", path = {"product", "price"})
    private String productPriceAmount;

    @AutoFill(key = "display", path = {"product", "price"})
    private String productPriceDisplay;

    /**
     * The free-trial fields come from product.freeTrial. Days and both dates are kept as unparsed
     * Strings.
     */
    @AutoFill(key = "type", path = {"product", "freeTrial"})
    private String productFreeTrialType;

    @AutoFill(key = "billDate", path = {"product", "freeTrial"})
    private String productFreeTrialBillDate;

    @AutoFill(key = "thruDate", path = {"product", "freeTrial"})
    private String productFreeTrialThruDate;

    @AutoFill(key = "days", path = {"product", "freeTrial"})
    private String productFreeTrialDays;

    public String getSku() {
        return sku;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public String getProductSku() {
        return productSku;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getProductPriceCurrency() {
        return productPriceCurrency;
    }

    public String getProductPriceAmount() {
        return productPriceAmount;
    }

    public String getProductPriceDisplay() {
        return productPriceDisplay;
    }

    public String getProductFreeTrialType() {
        return productFreeTrialType;
    }

    public String getProductFreeTrialBillDate() {
        return productFreeTrialBillDate;
    }

    public String getProductFreeTrialThruDate() {
        return productFreeTrialThruDate;
    }

    public String getProductFreeTrialDays() {
        return productFreeTrialDays;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sku);
        dest.writeString(this.name);
        dest.writeString(this.id);
        dest.writeString(this.productSku);
        dest.writeString(this.productId);
        dest.writeString(this.productName);
        dest.writeString(this.productDesc);
        dest.writeString(this.productPriceCurrency);
        dest.writeString(this.productPriceAmount);
        dest.writeString(this.productPriceDisplay);
        dest.writeString(this.productFreeTrialType);
        dest.writeString(this.productFreeTrialBillDate);
        dest.writeString(this.productFreeTrialThruDate);
        dest.writeString(this.productFreeTrialDays);
    }

    /**
     * Leaves every field null until something fills it.
     */
    public ProgramPurchaseModel() {
    }

    /**
     * Reads the fourteen Strings back in exactly the order writeToParcel wrote them.
     */
    protected ProgramPurchaseModel(Parcel in) {
        this.sku = in.readString();
        this.name = in.readString();
        this.id = in.readString();
        this.productSku = in.readString();
        this.productId = in.readString();
        this.productName = in.readString();
        this.productDesc = in.readString();
        this.productPriceCurrency = in.readString();
        this.productPriceAmount = in.readString();
        this.productPriceDisplay = in.readString();
        this.productFreeTrialType = in.readString();
        this.productFreeTrialBillDate = in.readString();
        this.productFreeTrialThruDate = in.readString();
        this.productFreeTrialDays = in.readString();
    }

    /**
     * Android uses this CREATOR to rebuild instances from a Parcel, one at a time or as a typed
     * array. PurchaseItems relies on it to rebuild its list.
     */
    public static final Parcelable.Creator<ProgramPurchaseModel> CREATOR = new Parcelable.Creator<ProgramPurchaseModel>() {
        @Override
        public ProgramPurchaseModel createFromParcel(Parcel source) {
            return new ProgramPurchaseModel(source);
        }

        @Override
        public ProgramPurchaseModel[] newArray(int size) {
            return new ProgramPurchaseModel[size];
        }
    };
}
