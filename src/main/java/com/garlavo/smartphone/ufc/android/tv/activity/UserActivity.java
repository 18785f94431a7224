/*
 * Shows UserFragment inside tv_login_activity, giving the fragment the launching intent's extras
 * as its arguments, and sends search requests to TVSearchActivity.
 */
package com.garlavo.smartphone.ufc.android.tv.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;

import com.garlavo.engine.ui.activity.BaseActivity;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.tv.fragment.UserFragment;

public class UserActivity extends BaseActivity {
    private FragmentManager mFragmentManager;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setContentView(R.layout.tv_login_activity);

        UserFragment mUserFragment = new UserFragment();
        mUserFragment.setArguments(this.getIntent().getExtras());
        mFragmentManager = this.getSupportFragmentManager();
        // The fragment is added only on first creation. After a recreation, the FragmentManager
        // restores the existing "Login" fragment, and the new instance built above goes unused.
        if (savedInstanceState == null) {
            mFragmentManager.beginTransaction().add(R.id.fragment_content, mUserFragment, "Login").commit();
        }
    }

    @Override
    public boolean onSearchRequested() {
        startActivity   (new Intent(this, TVSearchActivity.class));
        return true;
    }
}
