/*
 * Hosts InformationFragment in the TV login layout under the tag "Login". It passes the intent
 * extras to the fragment as arguments. The search key opens the TV search screen.
 */
package com.garlavo.smartphone.ufc.android.tv.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;

import com.garlavo.engine.ui.activity.BaseActivity;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.tv.fragment.InformationFragment;

public class InformationActivity extends BaseActivity
{

	// ***************************************
	// Private Properties
	// ***************************************
	private androidx.fragment.app.FragmentManager mFragmentManager;

	// ***************************************
	// Override Methods
	// ***************************************
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		setContentView(R.layout.tv_login_activity);

		InformationFragment mInformationFragment = new InformationFragment();
		mInformationFragment.setArguments(getIntent().getExtras());

		mFragmentManager = getSupportFragmentManager();
		// The fragment is added only on a fresh start, because the fragment manager restores it
		// after recreation and a second add would duplicate it.
		if (savedInstanceState == null)
		{
			mFragmentManager.beginTransaction().add(R.id.fragment_content, mInformationFragment, "Login").commit();
		}
	}

	@Override
	public boolean onSearchRequested()
	{
		startActivity(new Intent(this, TVSearchActivity.class));
		return true;
	}
}
