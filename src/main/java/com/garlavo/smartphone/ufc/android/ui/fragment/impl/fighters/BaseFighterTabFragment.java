package com.garlavo.smartphone.ufc.android.ui.fragment.impl.fighters;

/**
 * A fighter tab fragment whose {@link #bindTab()} and {@link #unbindTab()} hooks are no-ops; the base
 * implementations are called directly when the tab is selected, unselected or destroyed while selected.
 */
public abstract class BaseFighterTabFragment extends BaseFighterFragment {
    /**
     * With an empty body, binding happens only through the explicit super calls in the tab
     * callbacks below.
     */
    @Override
    protected void bindTab() {
        //empty here
    }

    @Override
    protected void unbindTab() {
        //empty here
    }

    @Override
    public void onTabSelected() {
        super.onTabSelected();
        super.bindTab();
    }

    @Override
    public void onTabUnselected() {
        super.onTabUnselected();
        super.unbindTab();
    }

    @Override
    public void onDestroyView() {
        // Unselecting already unbinds, so only a selected tab still needs unbinding here.
        if (isTabSelected()) {
            // still bound while selected, so unbind before the view goes away
            super.unbindTab();
        }
        super.onDestroyView();
    }
}
