/*
 * Chooses which child fragment fills content_frame: the Fight Pass master fragment when there is
 * an active subscription, otherwise IapBindFragment if an unbound purchase exists, otherwise
 * PromoFragment. The choice is made on creation, whenever APIManager reports an access change, and
 * when IapBindFragment reports it is finished. Access changes that arrive while paused are held
 * back until onResume. A deep-link id parsed from the arguments reaches only the first master
 * fragment built by loadContent. Back presses go to the master fragment first.
 */
package com.garlavo.smartphone.ufc.android.ui.fragment.impl.fightpass;

import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;

import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.application.manager.AccessManager;
import com.garlavo.smartphone.ufc.android.application.manager.UFCIapManager;
import com.garlavo.smartphone.ufc.android.ui.fragment.BasePrimaryFragment;
import com.garlavo.smartphone.ufc.android.ui.fragment.UFCBaseFragment;
import com.garlavo.smartphone.ufc.android.ui.fragment.impl.IapBindFragment;
import com.garlavo.smartphone.ufc.android.ui.fragment.impl.PromoFragment;
import com.garlavo.smartphone.ufc.android.util.DeepLinkUtil;

public class FightPassHolyMasterFragment extends BasePrimaryFragment implements IapBindFragment.IapBindFragmentCallback
{
    /**
     * Used once by loadContent and then cleared.
     */
    private String deepLinkId;

    /**
     * Set in onPause and cleared at the end of onResume; while it is set, access changes only mark
     * pendingRefresh.
     */
    private boolean paused;
    private boolean pendingRefresh;

    private FightPassMasterFragment masterFragment;
    private APIManager.SimpleAPIListener apiListener;

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        deepLinkId = parseDeepLink(getArguments());

        apiListener = new APIManager.SimpleAPIListener()
        {
            @Override
            public void onAccessChanged(boolean success)
            {
                // While paused, the refresh is postponed until onResume.
                if (paused)
                {
                    pendingRefresh = true;
                }
                else
                {
                    if (AccessManager.getDefault().hasActiveSubscription())
                    {
                        // Unlike loadContent, this path passes null as the deep link, so an access
                        // change never reopens the deep-linked item.
                        masterFragment = FightPassMasterFragment.newInstance(null, getArguments() == null ? null : getArguments().getSerializable("com.garlavo.framework.intent.extra.MENU"));
                        showFragment(masterFragment);
                    }
                    else
                    {
                        masterFragment = null;
                        if (UFCIapManager.getDefault().hasUnboundPurchase())
                        {
                            showFragment(IapBindFragment.newInstance());
                        }
                        else
                        {
                            showFragment(PromoFragment.newInstance(true));
                        }
                    }
                }
            }
        };
        // Removed again in onDestroy, so the listener outlives the view and is guarded by the
        // paused flag.
        APIManager.getDefault().addListener(apiListener);

        loadContent();
    }

    /**
     * A "channel" host, in any case, maps to a fixed id; otherwise the "fightpass" query parameter
     * is used, falling back to "category" when it is empty or absent. For example, a link with
     * only category=abc yields "abc". Null arguments or no deep-link Uri give null.
     */
    public static String parseDeepLink(Bundle args)
    {
        if (args == null)
        {
            return null;
        }

        String deepLinkId = null;
        Uri uri = args.getParcelable("com.garlavo.intent.NL_DEEPLINK_ARGUMENTS_KEY");
        if (uri != null)
        {
            String action = DeepLinkUtil.getHost(uri);
            if ("channel".equalsIgnoreCase(action))
            {
                deepLinkId = "FIGHT-PASS-24-7";
            }
            else
            {
                deepLinkId = DeepLinkUtil.getQueryParam(uri, "fightpass");
                if (TextUtils.isEmpty(deepLinkId))
                {
                    deepLinkId = DeepLinkUtil.getQueryParam(uri, "category");
                }
            }
        }

        return deepLinkId;
    }

    @Override
    public void onPause()
    {
        paused = true;
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Reloads only if an access change came in while paused; on a first resume, paused is
        // false and nothing happens.
        if (paused && pendingRefresh)
        {
            loadContent();
            pendingRefresh = false;
        }

        paused = false;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        APIManager.getDefault().removeListener(apiListener);
    }

    @Override
    public boolean onBackPressed()
    {
        // The master fragment may consume back presses, for example within its own navigation,
        // before this fragment handles them.
        if (masterFragment != null && masterFragment.onBackPressed())
        {
            return true;
        }

        return super.onBackPressed();
    }

    private void loadContent()
    {
        Bundle arguments = getArguments();
        if (AccessManager.getDefault().hasActiveSubscription())
        {
            masterFragment = FightPassMasterFragment.newInstance(deepLinkId, arguments == null ? null : arguments.getSerializable("com.garlavo.framework.intent.extra.MENU"));
            showFragment(masterFragment);
        }
        else
        {
            masterFragment = null;
            if (UFCIapManager.getDefault().hasUnboundPurchase())
            {
                showFragment(IapBindFragment.newInstance());
            }
            else
            {
                showFragment(PromoFragment.newInstance(true));
            }
        }

        // Cleared so later reloads, from onResume or onFinished, do not open the deep link again.
        deepLinkId = null;
    }

    @Override
    protected int getLayoutResource()
    {
        return R.layout.fragment_fightpass_holy_master;
    }

    @Override
    protected String getTitle()
    {
        return null;
    }

    public void showFragment(Fragment fragment)
    {
        if (fragment == null)
        {
            return;
        }

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.content_frame, fragment);
        // Allowing state loss lets the replace go through even after the state is saved, since
        // listeners can trigger it at any time, at the cost of the change possibly not being
        // restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onFinished()
    {
        // Called through IapBindFragmentCallback once binding ends, so access is checked again and
        // the matching child fragment is shown.
        loadContent();
    }
}
