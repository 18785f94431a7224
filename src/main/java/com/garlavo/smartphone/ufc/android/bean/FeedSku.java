/*
 * Presents a program and one of its purchase options as an ISku: the name and price values come
 * from the purchase, partly through CoreProgramUtil, while the store SKU is resolved by
 * UFCIapManager from both objects. Nothing is cached, so each getter recomputes its value on every
 * call.
 */
package com.garlavo.smartphone.ufc.android.bean;

import androidx.annotation.NonNull;

import com.garlavo.services.bean.NLSProgram;
import com.garlavo.services.bean.NLSProgramPurchase;
import com.garlavo.smartphone.ufc.android.application.manager.UFCIapManager;
import com.garlavo.smartphone.ufc.android.util.CoreProgramUtil;
import com.garlavo.toolkit.util.ParseUtil;

public class FeedSku implements ISku
{
    private final NLSProgram program;
    private final NLSProgramPurchase purchase;

    public FeedSku(@NonNull NLSProgram program, @NonNull NLSProgramPurchase purchase)
    {
        this.program = program;

        this.purchase = purchase;
    }

    @Override
    public String getName()
    {
        return purchase.getName();
    }

    @Override
    public String getStoreSku()
    {
        return UFCIapManager.getInstance().resolveSku(program, purchase);
    }

    @Override
    public String getDisplayPrice()
    {
        return CoreProgramUtil.getPriceDisplay(purchase);
    }

    /**
     * The price amount arrives as text and is turned into a double by ParseUtil.
     */
    @Override
    public double getPrice()
    {
        return ParseUtil.parseDouble(CoreProgramUtil.getPriceAmount(purchase));
    }

    @Override
    public String getCurrencyCode()
    {
        return CoreProgramUtil.getPriceCurrency(purchase);
    }
}
