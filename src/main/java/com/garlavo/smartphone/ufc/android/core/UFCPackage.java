/*
 * Enumerates purchasable packages, each with a product type, a base SKU and a level: 100 for the
 * three FIGHTPASS entries, 50 for the four PPV-type ones and 0 for NONE. It derives store SKU
 * strings from the base SKU plus prefixes read from the nl.ufc.purchase.settings configuration,
 * and lower-cases each result with Locale.US.
 */
package com.garlavo.smartphone.ufc.android.core;

import com.garlavo.engine.application.manager.ConfigurationManager;

import java.util.Locale;

public enum UFCPackage{
    FIGHTPASS_MONTHLY("FIGHTPASS", "FIGHTPASSHD", 100),
    FIGHTPASS_BIANNUALY("FIGHTPASS", "FIGHTPASS6MONHD", 100),
    FIGHTPASS_ANNUALY("FIGHTPASS", "FIGHTPASS12MONHD", 100),
    PPVHD("PPV", "PAYPERVIEWHD", 50),
    PPVSD("PPV", "PAYPERVIEWSD",50),
    GLORYHD("PPV", "GLORYPPVHD", 50),
    GLORYSD("PPV", "GLORYPPVSD", 50),
    /**
     * NONE has an empty type and SKU, so getIabSKU on it ends in a bare p.
     */
    NONE("", "", 0);

    private String productType;
    private String sku;
    private int level;

    private UFCPackage(String productType, String sku, int level){
        this.productType = productType;
        this.sku = sku;
        this.level = level;
    }

    public String getProductType(){
        return productType;
    }

    public String getSku(){
        return sku;
    }

    public int getLevel(){
        return this.level;
    }

    public String getIabSKU(){
        String iabSKUPrefix = ConfigurationManager.NLConfigurations.getParam("nl.ufc.purchase.settings", "iabSKUPrefix");
        String iabYear = ConfigurationManager.NLConfigurations.getParam("nl.ufc.purchase.settings", "iabYear");

        StringBuilder iabSKUBuilder = new StringBuilder(iabSKUPrefix);
        iabSKUBuilder.append(".").append(iabYear);
        // With prefix "X", year "2015" and FIGHTPASSHD, the result is "x.2015.pfightpasshd". An
        // empty year skips the second dot, giving "x.pfightpasshd".
        if (!iabYear.isEmpty()) {
            iabSKUBuilder.append(".");
        }
        iabSKUBuilder.append("p").append(sku);

        return iabSKUBuilder.toString().toLowerCase(Locale.US);
    }

    public String getPpvSKU(String eventId){
        String ppvPrefix = ConfigurationManager.NLConfigurations.getParam("nl.ufc.purchase.settings", "iabPPVPrefix");
        StringBuilder iabPPVSKUBuilder = new StringBuilder(ppvPrefix);
        // With prefix "Y", PPVHD and event "E1", the result is "y.ppayperviewhd_e1". The final
        // lower-casing pass also lower-cases the event id.
        iabPPVSKUBuilder.append(".").append("p").append(sku.toLowerCase()).append("_").append(eventId);
        return iabPPVSKUBuilder.toString().toLowerCase(Locale.US);
    }
}
