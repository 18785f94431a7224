/*
 * Shows a program's pay-per-view purchase options on TV. Creation reads the "program" extra, keeps
 * its purchase list, attaches the leanback background and schedules the default background after
 * 800 ms. Only when purchases exist does it bind the service and build an adapter. The adapter
 * holds a user row followed by one details row per SD or HD pay-per-view product. Each row's
 * actions depend on whether the device is linked and on the current package. Clicking an action
 * opens UserActivity or passes the SKU to setIab. onResume rebuilds the rows so changes to link or
 * package state show up, and onDestroy cancels the timer and any pending handler posts.
 */
package com.garlavo.smartphone.ufc.android.tv.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import androidx.leanback.app.BackgroundManager;
import androidx.leanback.widget.Action;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.DetailsOverviewRow;
import androidx.leanback.widget.DetailsOverviewRowPresenter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnActionClickedListener;
import android.util.DisplayMetrics;
import android.util.Log;

import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.core.UFCPackage;
import com.garlavo.smartphone.ufc.android.core.application.manager.impl.APIManager;
import com.garlavo.smartphone.ufc.android.core.bean.ProductModel;
import com.garlavo.smartphone.ufc.android.core.bean.ProductsModel;
import com.garlavo.smartphone.ufc.android.tv.ImageUtil;
import com.garlavo.smartphone.ufc.android.tv.PicassoBackgroundManagerTarget;
import com.garlavo.smartphone.ufc.android.tv.fragment.PackageFragment;
import com.garlavo.smartphone.ufc.android.tv.models.ProgramModel;
import com.garlavo.smartphone.ufc.android.tv.player.UFCPublishPointRequest;
import com.garlavo.smartphone.ufc.android.tv.presenter.ProductPresenter;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.net.URI;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class PPVActivity extends PurchaseLeanbackActivity
{
	public static final String TAG = "PackageActivity";
	private URI                     mBackgroundURI;
	private UFCPublishPointRequest  mPpt;
	private ProgramModel            mProgram;
	private PackageFragment         mPackageFragment;
	private ProductsModel           mProducts;
	private ArrayObjectAdapter      mAdapter;
	/**
	 * Stays null when the program has no purchases, and then no adapter is built.
	 */
	private ArrayList<ProductModel> mPpvs;
	private DisplayMetrics          mMetrics;
	private Timer                   mBackgroundTimer;
	private Drawable                mDefaultBackground;
	/**
	 * The Handler is created with the activity on the main thread, so runnables posted from the
	 * timer thread run on the UI thread.
	 */
	private final Handler           mHandler = new Handler();
	private Target                  mBackgroundTarget;

	// Action ids
	static final int NONE        = 6;
	/**
	 * These ids are compared in the action click listener. UNAVAILABLE has no branch there, so
	 * clicking its action does nothing.
	 */
	static final int UNAVAILABLE = 4;
	static final int LOGIN       = 5;
	static final int PPVSD       = 1;
	static final int PPVHD       = 2;

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		setContentView(R.layout.tv_package);
		BackgroundManager bgManager = BackgroundManager.getInstance(this);
		bgManager.attach(getWindow());
		mBackgroundTarget = new PicassoBackgroundManagerTarget(bgManager);

		mDefaultBackground = getResources().getDrawable(R.drawable.tv_subs_bg);

		mProgram = (ProgramModel) getIntent().getSerializableExtra("program");

		// A null purchase list leaves mPpvs null. The screen then shows only the background, and
		// refreshUI does nothing.
		if (mProgram.getProgramPurchases() != null)
		{
			mPpvs = mProgram.getProgramPurchases();
		}

		mMetrics = new DisplayMetrics();
		// The display size is filled in here, and updateBackground(URI) later uses it to resize
		// the loaded image.
		getWindowManager().getDefaultDisplay().getMetrics(mMetrics);

		startBackgroundTimer();

		// The fragment is declared in the layout, so it can only be found after setContentView has
		// run.
		mPackageFragment = (PackageFragment) getFragmentManager().findFragmentById(R.id.package_fragment);
		if (mPpvs != null && !mPpvs.isEmpty())
		{
			doBindService();
			initProducts();
		}
	}

	@Override
	public void onResume()
	{

		super.onResume();
		refreshUI();
	}

	@Override
	public void onDestroy()
	{
		if (mBackgroundTimer != null)
		{
			mBackgroundTimer.cancel();
			mBackgroundTimer = null;
		}
		// Pending background runnables are removed, so none of them runs after the activity is
		// destroyed.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void refreshUI()
	{
		// mAdapter exists only after initProducts has run, so this guard skips the rebuild for
		// programs without purchases.
		if (mAdapter != null)
		{
			// The rows are cleared and rebuilt rather than patched, so each row's actions reflect
			// the current link and package state.
			mAdapter.clear();
			setUpUserRow();
			setUpPackageRows();
			mAdapter.notifyArrayItemRangeChanged(0, mAdapter.size());
			mPackageFragment.setAdapter(mAdapter);
		}
	}

	private void initProducts()
	{
		initIabHelper();

		ClassPresenterSelector ps = new ClassPresenterSelector();
		DetailsOverviewRowPresenter dorPresenter =
				new DetailsOverviewRowPresenter(new ProductPresenter());
		// LOGIN opens UserActivity, and PPVHD or PPVSD pass their SKU to setIab. Any other id,
		// such as UNAVAILABLE, is ignored.
		dorPresenter.setOnActionClickedListener(new OnActionClickedListener()
		{
			@Override
			public void onActionClicked(Action action)
			{
				if (action.getId() == LOGIN)
				{
					// show UserActivity
					Intent intent = new Intent(getBaseContext(), UserActivity.class);
					startActivity(intent);
				}
				else if (action.getId() == PPVHD)
				{
					setIab("PAYPERVIEWHD", false);
				}
				else if (action.getId() == PPVSD)
				{
					setIab("PAYPERVIEWSD", false);
				}
			}
		});
		// The selector picks a presenter by row class: details rows use the ProductPresenter-based
		// presenter, and list rows use the default presenter.
		ps.addClassPresenter(DetailsOverviewRow.class, dorPresenter);
		ps.addClassPresenter(ListRow.class, new ListRowPresenter());
		mAdapter = new ArrayObjectAdapter(ps);

		setUpUserRow();

		// Both branches attach the adapter. The package rows are added here only when mProducts
		// holds products; otherwise the adapter has just the user row until refreshUI adds the
		// package rows.
		if (mProducts != null && !mProducts.getProducts().isEmpty())
		{
			setUpPackageRows();
			mPackageFragment.setAdapter(mAdapter);
		}
		else
		{
			//should have at least one
			mPackageFragment.setAdapter(mAdapter);
		}
	}

	private void setUpUserRow()
	{

		// This is the header row with the fighter image. It offers a sign-in action only when the
		// device is not linked.
		DetailsOverviewRow userDetailsRow = new DetailsOverviewRow("");

		if (!APIManager.getDefault().isDeviceLinking())
		{
			userDetailsRow.addAction(new Action(LOGIN, "SIGN IN", ""));
		}

		Bitmap bitmap =
				BitmapFactory.decodeResource(this.getResources(), R.drawable.tv_fp_fighter);

		userDetailsRow.setImageBitmap(getBaseContext(), bitmap);

		mAdapter.add(userDetailsRow);
	}

	private void setUpPackageRows()
	{

		for (ProductModel product : mPpvs)
		{
			// Only the two pay-per-view SKUs get rows. For example, purchases of PAYPERVIEWSD,
			// some other SKU and PAYPERVIEWHD give two rows, in list order.
			if (product.getSku().equals("PAYPERVIEWSD") || product.getSku().equals("PAYPERVIEWHD"))
			{
				DetailsOverviewRow detailsRow = buildPackageDetail(product);
				mAdapter.add(detailsRow);
			}
		}


	}

	private DetailsOverviewRow buildPackageDetail(ProductModel product)
	{

		DetailsOverviewRow detailsRow = new DetailsOverviewRow(product);

		// The action is chosen in this order. If the device is not linked, the row offers sign-in.
		// If it is linked and the package is NONE, the row offers the purchase action for its SKU.
		// Otherwise the row shows the UNAVAILABLE action.
		if (!APIManager.getDefault().isDeviceLinking())
		{
			detailsRow.addAction(new Action(LOGIN, "SIGN IN", ""));

		}
		else if (APIManager.getDefault().getPackage() == UFCPackage.NONE)
		{
			if (product.getSku().equals("PAYPERVIEWSD"))
			{
				detailsRow.addAction(new Action(PPVSD, "PURCHASE SD", ""));
			}
			else if (product.getSku().equals("PAYPERVIEWHD"))
			{
				detailsRow.addAction(new Action(PPVHD, "PURCHASE HD", ""));
			}

		}
		else
		{
			detailsRow.addAction(new Action(UNAVAILABLE, "YOU ALREADY HAVE THIS PPV", ""));
		}

		return detailsRow;
	}

	private void startBackgroundTimer()
	{
		// Any earlier timer is cancelled first, so at most one background update is pending.
		if (mBackgroundTimer != null)
		{
			mBackgroundTimer.cancel();
		}
		mBackgroundTimer = new Timer();
		// The timer fires once after 800 ms and does not repeat.
		mBackgroundTimer.schedule(new UpdateBackgroundTask(), 800L);
	}

	private class UpdateBackgroundTask extends TimerTask
	{
		@Override
		public void run()
		{
			// TimerTask runs on the timer's own thread, so the background change is posted to the
			// main-thread handler.
			mHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					updateBackground(mDefaultBackground);
				}
			});
		}
	}

	@Override
	protected void updateBackground(URI uri)
	{
		Log.d(TAG, "uri" + uri);

		Log.d(TAG, "metrics" + mMetrics.toString());


		// The image is resized to the screen size, falls back to the default background on error,
		// passes through the ImageUtil transform and is delivered to the target that wraps the
		// BackgroundManager.
		Picasso.with(this).load(uri.toString())
		        .resize(mMetrics.widthPixels, mMetrics.heightPixels)
		        .error(mDefaultBackground)
		        .transform(new ImageUtil(this))
		        .into(mBackgroundTarget);

	}

	protected void updateBackground(Drawable drawable)
	{

		BackgroundManager bgManager = BackgroundManager.getInstance(this);

		bgManager.setDrawable(drawable);

	}

	protected void clearBackground()
	{
		BackgroundManager bgManager = BackgroundManager.getInstance(this);
		// Clearing the background restores the default subscription background instead of leaving
		// the window empty.
		bgManager.setDrawable(mDefaultBackground);
	}

}
