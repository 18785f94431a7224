/*
 * Hosts a CreateAccountFragment that receives the launching intent's extras as its arguments. The
 * activity closes itself on resume whenever the API manager reports device linking; show starts it
 * from a given context.
 */
package com.garlavo.smartphone.ufc.android.tv.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;

import com.garlavo.engine.ui.activity.BaseActivity;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.core.application.manager.impl.APIManager;
import com.garlavo.smartphone.ufc.android.tv.fragment.CreateAccountFragment;

public class CreateAccountActivity extends BaseActivity {

    private FragmentManager mFragmentManager;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setContentView(R.layout.tv_create_account_activity);

        CreateAccountFragment mCreateAccountFragment = new CreateAccountFragment();
        mCreateAccountFragment.setArguments(getIntent().getExtras());

        mFragmentManager = getSupportFragmentManager();
        // On recreation the fragment manager restores the fragment itself, so adding it again here
        // would stack a second copy.
        if (savedInstanceState == null) {
            mFragmentManager.beginTransaction()
                    .add(R.id.fragment_content, mCreateAccountFragment, "Create").commit();
        }

    }

    public static void show(Context context) {

        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, CreateAccountActivity.class);
        // With CLEAR_TOP, if this activity is already in the task, every activity above it is
        // closed when it starts; a null context returns before this.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    public boolean onSearchRequested() {
        startActivity(new Intent(this, TVSearchActivity.class));
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Checked on every resume, so coming back to this screen while linking is under way closes
        // it.
        if (APIManager.getDefault().isDeviceLinking()) {
            finish();
        }
    }
}
