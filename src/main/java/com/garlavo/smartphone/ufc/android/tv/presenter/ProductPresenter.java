/*
 * Binds subscription details into a PackagePresenter view holder, where the item is either a
 * String placeholder or a ProductModel. Both kinds paint the holder view's grandparent dark red. A
 * String hides the package layout and reads the current package from PermissionManager. A
 * ProductModel hides the top layout and fills the price, term title and subtitle according to
 * which of three subscription SKUs it matches. Each bind caches the view and context in fields,
 * and getString reads resources through that cached view, so a bind must come before it.
 */
package com.garlavo.smartphone.ufc.android.tv.presenter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.core.UFCPackage;
import com.garlavo.smartphone.ufc.android.core.application.manager.impl.APIManager;
import com.garlavo.smartphone.ufc.android.core.application.manager.impl.PermissionManager;
import com.garlavo.smartphone.ufc.android.core.bean.ProductModel;

import java.util.Currency;

public class ProductPresenter extends PackagePresenter {

	Context ctx;
	
	View view;
	
	/**
	 * Pixel size of the price text, captured on the first product bind; 0 means not yet captured.
	 * The annual and monthly branches restore this size after the 6-month branch has changed it.
	 */
	float priceTextSize;
	
    @Override
    protected void onBindDescription(PackagePresenter.ViewHolder vh, Object item) {
    	
    	// Overwritten on every bind, so getString and ctx always refer to the most recently bound
    	// holder.
    	view = vh.view;
    	ctx = vh.view.getContext();
    	
    	if (item instanceof String) {
    		// Assumes the holder view sits at least two levels below another view; the
    		// grandparent, not the holder itself, gets the background.
    		View vg = (View) view.getParent().getParent();
    		vg.setBackgroundColor(ctx.getResources().getColor(R.color.dark_red));
    		vh.getPackageLayout().setVisibility(View.GONE);
    		
    		UFCPackage curPackage = PermissionManager.getDefault().getPackage();
    		curPackage.getSku();
    		if (curPackage.equals(UFCPackage.NONE)) {
    			APIManager.getDefault().isDeviceLinking();
    		}
    		else {
    			getPackageName(curPackage).isEmpty();
    			APIManager.getDefault().isDeviceLinking();
    		}
    		
        } else {
        	View vg = (View) view.getParent().getParent();
    		vg.setBackgroundColor(ctx.getResources().getColor(R.color.dark_red));
    		
    		ProductModel p = (ProductModel)item;

    		vh.getTopLayout().setVisibility(View.GONE);

    		String curSKU = p.getSku();
    		// Read once, before any branch changes it, so the size saved is the layout's own size
    		// and not the 36sp set for the 6-month SKU.
    		if (priceTextSize == 0) priceTextSize = vh.getSkuPriceForTitle().getTextSize();

    		// Check current product's SKU.
    		if (UFCPackage.FIGHTPASS_ANNUALY.getSku().equalsIgnoreCase(curSKU)) {
    			// Shows the currency code and total, then the symbol with the monthly figure. For
    			// example, code USD, amount 95.99 and a monthly figure of 8.00 give "USD 95.99/YR.
    			// (<symbol>8.00/MO.)", where the symbol follows the default locale.
    			// Currency.getInstance throws IllegalArgumentException for an unknown code.
    			vh.getSkuPriceForTitle().setText(p.getCurrency() + " " + p.getPriceAmount() + "/YR." + " (" + Currency.getInstance(p.getCurrency()).getSymbol() + p.getPricePerMonthFromAnnual() + "/MO.)");
    			vh.getSkuPriceForTitle().setTextSize(TypedValue.COMPLEX_UNIT_PX, priceTextSize);
    			vh.getSkuTypeForTitle().setText("12 MONTHS");
    			vh.getSkuTypeForSubtitle().setText("AUTO-RENEWED EVERY YEAR WITH A 12-MONTH COMMITMENT.");
    		}
    		else if (UFCPackage.FIGHTPASS_BIANNUALY.getSku().equalsIgnoreCase(curSKU)) {
    			// The 36sp size is set only in this branch, and the other branches restore the
    			// original size.
    			vh.getSkuPriceForTitle().setTextSize(36);
    			vh.getSkuPriceForTitle().setText(p.getCurrency() + " " + p.getPriceAmount() + "/6MO." + " (" + Currency.getInstance(p.getCurrency()).getSymbol() + p.getPricePerMonthFrom6Month() + "/MO.)");
    			vh.getSkuTypeForTitle().setText("6 MONTHS");
    			vh.getSkuTypeForSubtitle().setText("AUTO-RENEWED EVERY 6 MONTHS WITH A 6-MONTH COMMITMENT.");
    		}
    		else if (UFCPackage.FIGHTPASS_MONTHLY.getSku().equalsIgnoreCase(curSKU)) {
    			// The SKUs are compared ignoring case. When none of the three matches, none of the
    			// text fields are set on this bind.
    			vh.getSkuPriceForTitle().setText(p.getCurrency() + " " + p.getPriceAmount() + "/MO.");
    			vh.getSkuPriceForTitle().setTextSize(TypedValue.COMPLEX_UNIT_PX, priceTextSize);
    			vh.getSkuTypeForTitle().setText("MONTHLY");
    			vh.getSkuTypeForSubtitle().setText("AUTO-RENEWED EVERY MONTH. CANCEL ANYTIME.");
    		}
        }
        
    }
    
    /**
     * Uses the view cached by onBindDescription, so it fails before the first bind.
     */
    public final String getString(int id) {
    	return view.getResources().getString(id);
    }
    
    /**
     * Returns "" for NONE and for any package other than the annual one. For the annual package it
     * returns that constant's toString text.
     */
    private String getPackageName(UFCPackage curPackage) {
    	String result = "";
    	
    	if (curPackage.equals(UFCPackage.NONE))
    		return result;
    	else {
    		if (curPackage.equals(UFCPackage.FIGHTPASS_ANNUALY))
    			result += UFCPackage.FIGHTPASS_ANNUALY;
    	}
    	
    	return result;
    	
    }
}
