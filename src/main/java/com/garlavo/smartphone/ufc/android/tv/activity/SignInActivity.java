/*
 * Hosts the sign-in screen: a UserFragment that receives this activity's intent extras as its
 * arguments, placed in the fragment_content container. The search key opens the TV search screen,
 * and the screen closes itself on resume while the API manager reports device linking.
 */
package com.garlavo.smartphone.ufc.android.tv.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.garlavo.engine.ui.activity.BaseActivity;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.core.application.manager.impl.APIManager;
import com.garlavo.smartphone.ufc.android.tv.fragment.UserFragment;

public class SignInActivity extends BaseActivity {

    private FragmentManager mFragmentManager;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setContentView(R.layout.tv_login_activity);

        UserFragment mUserFragment = new UserFragment();
        mUserFragment.setArguments(getIntent().getExtras());

        mFragmentManager = getSupportFragmentManager();
        // After recreation the fragment manager restores the fragment, so adding it only on a
        // fresh start avoids a second copy.
        if (savedInstanceState == null) {
            FragmentTransaction fts = mFragmentManager.beginTransaction();
            fts.add(R.id.fragment_content, mUserFragment, "Login").commit();
        }
    }

    @Override
    public boolean onSearchRequested() {
        startActivity(new Intent(this, TVSearchActivity.class));
        return true;
    }

    public static void show(Context context) {
        if (null != context) {
            Intent intent = new Intent(context, SignInActivity.class);
            // With CLEAR_TOP, an existing instance in the task is reused and the activities above
            // it are cleared.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (APIManager.getDefault().isDeviceLinking()) {
            finish();
        }
    }
}
