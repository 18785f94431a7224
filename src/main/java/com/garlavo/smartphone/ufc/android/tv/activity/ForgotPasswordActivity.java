/*
 * Hosts ForgotPasswordFragment inside the TV account layout and passes this activity's intent
 * extras to it as fragment arguments. The static show method starts the activity with the
 * clear-top flag. The search key opens the TV search screen.
 */
package com.garlavo.smartphone.ufc.android.tv.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;

import com.garlavo.engine.ui.activity.BaseActivity;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.tv.fragment.ForgotPasswordFragment;

public class ForgotPasswordActivity extends BaseActivity
{
	
	// ***************************************
	// Override Methods
	// ***************************************
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
		setContentView(R.layout.tv_create_account_activity);
		
		ForgotPasswordFragment mForgotPasswordFragment = new ForgotPasswordFragment();
		mForgotPasswordFragment.setArguments(getIntent().getExtras());
		
		FragmentManager mFragmentManager = getSupportFragmentManager();
		// The fragment is added only on first creation, because on recreation the fragment manager
		// restores the one already added. Adding it again would stack a second copy in
		// fragment_content.
		if (savedInstanceState == null)
		{
			mFragmentManager.beginTransaction().add(R.id.fragment_content, mForgotPasswordFragment, "Forgotpw").commit();
		}
	}
	
	// ***************************************
	// Public Methods
	// ***************************************
	public static void show(Context context)
	{
		// A null context makes this a no-op instead of an exception.
		if (context != null)
		{
			Intent intent = new Intent(context, ForgotPasswordActivity.class);
			// With CLEAR_TOP, if this activity is already in the task, the activities above it are
			// finished instead of a new copy being stacked.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);
		}
	}
	
	@Override
	public boolean onSearchRequested()
	{
		// Returning true marks the search request as handled after the search screen has been
		// opened.
		startActivity(new Intent(this, TVSearchActivity.class));
		return true;
	}
}
