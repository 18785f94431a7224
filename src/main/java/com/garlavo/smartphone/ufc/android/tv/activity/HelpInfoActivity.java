/*
 * Shows the help screen's layout and fills in the installed app version, which it reads from
 * DeviceManager. The search key opens the TV search screen.
 */
package com.garlavo.smartphone.ufc.android.tv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.garlavo.engine.ui.activity.BaseActivity;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.core.application.manager.impl.DeviceManager;

public class HelpInfoActivity extends BaseActivity
{
	
	// ***************************************
	// Override Methods
	// ***************************************
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
		setContentView(R.layout.tv_settings_help);
		
		// set app version
		TextView mAppVersion = (TextView) findViewById(R.id.tv_version_number);
		// The version text view comes from the layout set just above, so setContentView must run
		// before this lookup.
		mAppVersion.setText(DeviceManager.getDefault().getApplicationVersionName());
	}
	
	@Override
	public boolean onSearchRequested()
	{
		startActivity(new Intent(this, TVSearchActivity.class));
		return true;
	}
}
