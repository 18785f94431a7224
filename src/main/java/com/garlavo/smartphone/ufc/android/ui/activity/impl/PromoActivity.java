/*
 * Hosts a promo fragment under a menu logo and closes itself as soon as the user holds an active
 * subscription. Every event that can change access runs the same subscription check: resume, any
 * activity result, an account or status change, and each finished purchase. When the launch intent
 * asks for it, that check also opens the fan-challenge page before finishing. Purchases the
 * fragment completes go to the IAP manager with one shared listener, while sign-in and program
 * clicks are forwarded to PageUtil screens.
 */
package com.garlavo.smartphone.ufc.android.ui.activity.impl;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.View;

import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.app.core.application.manager.MenuManager;
import com.garlavo.app.core.bean.SolrProgramDoc;
import com.garlavo.engine.application.data.DynamicMenu;
import com.garlavo.iap.core.Result;
import com.garlavo.iap.core.listener.OnPurchaseListener;
import com.garlavo.iap.core.payment.IapReceipt;
import com.garlavo.iap.core.payment.PurchasableItem;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.application.manager.AccessManager;
import com.garlavo.smartphone.ufc.android.application.manager.PlayListManager;
import com.garlavo.smartphone.ufc.android.application.manager.UFCIapManager;
import com.garlavo.smartphone.ufc.android.bean.ProgramPurchaseModel;
import com.garlavo.smartphone.ufc.android.ui.activity.UFCBaseActivity;
import com.garlavo.smartphone.ufc.android.ui.fragment.impl.PromoFragment;
import com.garlavo.smartphone.ufc.android.ui.widget.MenuImageView;
import com.garlavo.smartphone.ufc.android.util.PageUtil;

import java.util.ArrayList;

public class PromoActivity extends UFCBaseActivity implements PromoFragment.FragmentCallback
{
    /**
     * Set once from the launching intent's "mibi" extra; when true, gaining access also opens the
     * fan-challenge page before this screen closes.
     */
    private boolean openFanChallenge;

    @Override
    public void initActivity(Bundle savedInstanceState)
    {
        super.initActivity(savedInstanceState);
        // Defaults to false when the extra is absent, so a plain launch only closes on access.
        openFanChallenge = getIntent().getBooleanExtra("mibi", false);
        addFragment(PromoFragment.newInstance(false, openFanChallenge), null);
        showFightPassLogo();
    }

    private void showFightPassLogo()
    {
        // The toolbar shows the menu logo instead of text, and the override below turns any title
        // into null anyway.
        setToolbarTitle(null);
        MenuImageView menuImageView = (MenuImageView) findViewById(R.id.main_tool_bar_menu_logo);
        menuImageView.setVisibility(View.VISIBLE);
        // The logo comes from the "kFightPass" menu entry, passed to the view together with a
        // false flag.
        menuImageView.updateLogo(MenuManager.getInstance().findMenu("kFightPass"), false);
    }

    @Override
    protected int getLayoutResId()
    {
        return R.layout.activity_promo;
    }

    @Override
    protected void setToolbarTitle(String title)
    {
        // Ignores its argument: every title, from this class or the base class, reaches the
        // toolbar as null.
        super.setToolbarTitle(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code isn't checked, so any returning result, including the sign-in screen
        // opened with code 200, triggers the access check.
        finishIfAccessGranted();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Covers access gained while another screen was on top.
        finishIfAccessGranted();
    }

    @Override
    public void onAccountStateChanged(boolean logged)
    {
        super.onAccountStateChanged(logged);
        finishIfAccessGranted();
    }

    @Override
    public void onStatusChanged(int lostCount)
    {
        super.onStatusChanged(lostCount);
        finishIfAccessGranted();
    }

    /**
     * If the "kUltimateFanChallenge" menu isn't found, the browser is skipped but the screen still
     * closes. Without a subscription nothing happens and the promo stays open.
     */
    private void finishIfAccessGranted()
    {
        if (AccessManager.getDefault().hasActiveSubscription())
        {
            if (openFanChallenge)
            {
                DynamicMenu menu = MenuManager.getInstance().findMenu("kUltimateFanChallenge");
                if (menu != null)
                {
                    PageUtil.openBrowser(this, menu.getTitle(), menu.getProperty("url"));
                }
            }
            finish();
        }
    }

    private final OnPurchaseListener purchaseListener = new OnPurchaseListener() {
        @Override
        public void onPurchase(PurchasableItem purchasableItem, @Nullable Result result, IapReceipt iapReceipt)
        {
            if (result != null && result.isSuccess())
            {
                // Only a successful purchase made while signed out shows the purchase-success
                // page.
                if (!APIManager.getDefault().isLoggedIn())
                {
                    PageUtil.showPurchaseSuccess(PromoActivity.this);
                }
            }
            // Runs on failure or a null result too; the subscription check, not the purchase
            // result, decides whether the screen closes.
            finishIfAccessGranted();
        }
    };

    @Override
    public void onPurchaseCompleted(ProgramPurchaseModel purchaseRequest)
    {
        // The outcome of this purchase arrives in purchaseListener.
        UFCIapManager.getDefault().purchaseModel(purchaseRequest, purchaseListener);
    }

    @Override
    public void onSignInRequired()
    {
        // Request code 200; the return lands in onActivityResult, which re-checks access.
        PageUtil.openAccountForResult(this, 200);
    }

    @Override
    public void onProgramClicked(NLSProgram program, PlayListManager.PlayListType playListType, ArrayList<NLSProgram> list)
    {
        PageUtil.openProgramDetail(this, program, playListType, list);
    }

    @Override
    public void onProgramClicked(NLSProgram program, PlayListManager.PlayListType playListType)
    {
        PageUtil.openProgramDetail(this, program, playListType);
    }

    @Override
    public void onSearchDocClicked(SolrProgramDoc program, PlayListManager.PlayListType playListType, ArrayList<String> blackout)
    {
        PageUtil.openProgramDetail(this, program, playListType, blackout);
    }
}
