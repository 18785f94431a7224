/*
 * Shows a TV screen that offers subscription packages as detail rows, with a sign-in row above
 * them, and launches the inherited in-app subscription flow when a package's action is clicked. On
 * creation it attaches the window background and starts a one-shot timer that posts the default
 * background to the main thread. It also starts a background task that loads products; when that
 * task finishes, it binds the app service and builds the row adapter in initProducts. refreshUI
 * rebuilds the rows on each resume, but only once initProducts has set both mProducts and
 * mAdapter, so a resume before loading completes changes nothing. The action ids below are shared
 * by the rows built here and the click listener that dispatches them.
 */
package com.garlavo.smartphone.ufc.android.tv.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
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

import com.garlavo.common.connection.exception.ConnectionException;
import com.garlavo.common.connection.exception.NotFoundException;
import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.core.UFCPackage;
import com.garlavo.smartphone.ufc.android.core.application.manager.impl.APIManager;
import com.garlavo.smartphone.ufc.android.core.application.manager.impl.PermissionManager;
import com.garlavo.smartphone.ufc.android.core.bean.ProductModel;
import com.garlavo.smartphone.ufc.android.core.bean.ProductsModel;
import com.garlavo.smartphone.ufc.android.tv.ImageUtil;
import com.garlavo.smartphone.ufc.android.tv.PicassoBackgroundManagerTarget;
import com.garlavo.smartphone.ufc.android.tv.fragment.PackageFragment;
import com.garlavo.smartphone.ufc.android.tv.player.UFCPublishPointRequest;
import com.garlavo.smartphone.ufc.android.tv.presenter.ProductPresenter;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.net.URI;
import java.util.Timer;
import java.util.TimerTask;

public class PackageActivity extends PurchaseLeanbackActivity {

	public static final String TAG = "PackageActivity";

	private ProductsModel mProducts;
	private ArrayObjectAdapter mAdapter;

	private PackageFragment mPackageFragment;
	private UFCPublishPointRequest mPpt;

	private Timer mBackgroundTimer;
	private final Handler mHandler = new Handler();
	private URI mBackgroundURI;
	private Target mBackgroundTarget;
	private DisplayMetrics mMetrics;
	private Drawable mDefaultBackground;

    /**
     * Action ids compared against action.getId() in the click listener. LOGIN, MONTHLY, BIANNUALLY
     * and ANNUALLY have branches there; an UNAVAILABLE action falls through every branch, so
     * clicking it does nothing.
     */
    static final int MONTHLY = 1;
    static final int BIANNUALLY = 2;
    static final int ANNUALLY = 3;
    static final int UNAVAILABLE = 4;
    static final int LOGIN = 5;
    static final int NONE = 6;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setContentView(R.layout.tv_package);
		// The BackgroundManager is attached to the window before the timer runs, because the
		// timer's posted task sets a drawable on this same manager.
		BackgroundManager backgroundManager = BackgroundManager.getInstance(this);
		backgroundManager.attach(getWindow());
		mBackgroundTarget = new PicassoBackgroundManagerTarget(backgroundManager);
		mDefaultBackground = getResources().getDrawable(R.drawable.tv_subs_bg);
		mMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
		startBackgroundTimer();

		// initProducts and refreshUI use mPackageFragment without a null check, so the tv_package
		// layout must contain package_fragment.
		mPackageFragment = (PackageFragment) getFragmentManager().findFragmentById(R.id.package_fragment);

		// Products are loaded off the main thread. The task's boolean result is not checked:
		// onPostExecute always builds the screen from whatever APIManager holds.
		LoadProductsTask task = new LoadProductsTask();
		task.execute();
	}

	public void onResume() {
		super.onResume();

		refreshUI();
	}

    /**
     * When the product list is null, only the adapter is re-set, which keeps the rows already
     * built. Otherwise every row is cleared and rebuilt, so purchase buttons pick up the current
     * permission and VIP state, for example after returning from sign-in.
     */
    private void refreshUI() {
        if (mProducts == null || mAdapter == null) {
            return;
        }
        if (mProducts.getProducts() == null) {
            mPackageFragment.setAdapter(mAdapter);
            return;
        }
        mAdapter.clear();

        setUpUserRow();
        setUpPackageRows();

        // The range covers every row; for example, a user row plus three packages gives a size of
        // 4.
        mAdapter.notifyArrayItemRangeChanged(0, mAdapter.size());
        mPackageFragment.setAdapter(mAdapter);
    }

	@Override
	public boolean onSearchRequested() {
		startActivity(new Intent(this, TVSearchActivity.class));
		return true;
	}

	/**
	 * Runs once, from LoadProductsTask.onPostExecute on the main thread. IAB setup only starts
	 * here and finishes later in its listener, so a click that arrives before then gets the "not
	 * supported" alert from setIab.
	 */
	private void initProducts() {
		initIabHelper();
		ClassPresenterSelector ps = new ClassPresenterSelector();
		// DetailsOverviewRow rows are drawn with ProductPresenter and carry the action buttons;
		// ListRow rows use the plain list presenter.
		DetailsOverviewRowPresenter dorPresenter = new DetailsOverviewRowPresenter(new ProductPresenter());
		dorPresenter.setOnActionClickedListener(new OnActionClickedListener() {
			@Override
			public void onActionClicked(Action action) {
                // LOGIN opens UserActivity. Each package id launches a subscription flow (isInapp
                // false) with the SKU that matches the id.
                if (action.getId() == LOGIN){
                    Intent intent = new Intent(getBaseContext(), UserActivity.class);
                    startActivity(intent);
                } else if (action.getId() == PackageActivity.MONTHLY) {
                    setIab(UFCPackage.FIGHTPASS_MONTHLY.getIabSKU(), false);
                } else if (action.getId() == PackageActivity.BIANNUALLY) {
                    setIab(UFCPackage.FIGHTPASS_BIANNUALY.getIabSKU(), false);
                } else if (action.getId() == PackageActivity.ANNUALLY) {
                    setIab(UFCPackage.FIGHTPASS_ANNUALY.getIabSKU(), false);
                }
			}
		});
		ps.addClassPresenter(DetailsOverviewRow.class, dorPresenter);
		ps.addClassPresenter(ListRow.class, new ListRowPresenter());
		mAdapter = new ArrayObjectAdapter(ps);

		// This reads the products cached by loadProducts; it is null if loading failed.
		mProducts = APIManager.getDefault().getProducts();

        // The user row is added first so that it sits at index 0, above the package rows.
        setUpUserRow();

		// In both null cases the adapter holds only the user row, or no rows at all when device
		// linking is active.
		if (mProducts == null) {
			mPackageFragment.setAdapter(mAdapter);
		} else if (mProducts.getProducts() == null) {
			mPackageFragment.setAdapter(mAdapter);
		} else {
			setUpPackageRows();
            mPackageFragment.setAdapter(mAdapter);
		}
	}

    /**
     * Adds nothing while device linking is active; otherwise adds a sign-in row with an
     * empty-string item and the fighter image.
     */
    private void setUpUserRow() {
        if(APIManager.getDefault().isDeviceLinking()) {
            return;
        }
        DetailsOverviewRow userDetailsRow = new DetailsOverviewRow("");

        if (!APIManager.getDefault().isDeviceLinking()){
            Action loginAction = new Action(LOGIN, "SIGN IN", "");
            userDetailsRow.addAction(loginAction);
        }

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tv_fp_fighter);
        userDetailsRow.setImageBitmap(getBaseContext(), bitmap);
        mAdapter.add(userDetailsRow);
    }

    /**
     * Keeps only products whose SKU is one of the three FIGHTPASS SKUs, in the order the API
     * returns them. Any other product is dropped.
     */
    private void setUpPackageRows() {
        for (ProductModel main : mProducts.getProducts()) {
            if (main.getSku().equals(UFCPackage.FIGHTPASS_MONTHLY.getSku())
                    || main.getSku().equals(UFCPackage.FIGHTPASS_ANNUALY.getSku())
                    || main.getSku().equals(UFCPackage.FIGHTPASS_BIANNUALY.getSku())) {
                mAdapter.add(buildPackageDetail(main));
            }
        }
    }
    /**
     * Picks the image by SKU. The action depends on the user's current package and VIP flag, which
     * are read at build time.
     */
    private DetailsOverviewRow buildPackageDetail(ProductModel product) {
        DetailsOverviewRow packageDetailsRow = new DetailsOverviewRow(product);

        if (product.getSku().equals(UFCPackage.FIGHTPASS_ANNUALY.getSku())) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tv_fp_12months);
            packageDetailsRow.setImageBitmap(getBaseContext(), bitmap);
        } else if (product.getSku().equals(UFCPackage.FIGHTPASS_MONTHLY.getSku())) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tv_fp_monthly);
            packageDetailsRow.setImageBitmap(getBaseContext(), bitmap);
        } else if (product.getSku().equals(UFCPackage.FIGHTPASS_BIANNUALY.getSku())) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tv_fp_6months);
            packageDetailsRow.setImageBitmap(getBaseContext(), bitmap);
        }
        // A localized purchase button is added only when the user has package NONE and is not VIP.
        // Otherwise every package gets the fixed UNAVAILABLE label, which the click listener
        // ignores.
        if(PermissionManager.getDefault().getPackage() == UFCPackage.NONE && !APIManager.getDefault().isVIP()) {
            if (product.getSku().equals(UFCPackage.FIGHTPASS_ANNUALY.getSku())) {
                packageDetailsRow.addAction(new Action(ANNUALLY, ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.ui.package.purchasebutton"), ""));
            } else if (product.getSku().equals(UFCPackage.FIGHTPASS_BIANNUALY.getSku())) {
                packageDetailsRow.addAction(new Action(BIANNUALLY, ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.ui.package.purchasebutton"), ""));
            } else if (product.getSku().equals(UFCPackage.FIGHTPASS_MONTHLY.getSku())) {
                packageDetailsRow.addAction(new Action(MONTHLY, ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.ui.package.purchasebutton"), ""));
            }
        } else {
            packageDetailsRow.addAction(new Action(UNAVAILABLE, "YOU ALREADY HAVE A FIGHTPASS ACCOUNT", ""));
        }

        return packageDetailsRow;
    }

	/**
	 * Any earlier timer is cancelled before it is replaced, so at most one background task is
	 * pending. The delay is 0, so the task runs at once on the timer thread.
	 */
	private void startBackgroundTimer() {
		if (null != mBackgroundTimer) {
			mBackgroundTimer.cancel();
		}
		mBackgroundTimer = new Timer();
		mBackgroundTimer.schedule(new UpdateBackgroundTask(), 0);
	}

	/**
	 * Loads the image with Picasso, resized to the full screen size in pixels. It falls back to
	 * the default background on error, applies the ImageUtil transform, and delivers the result to
	 * the target that feeds BackgroundManager. mMetrics is filled in onActivityCreated, so this
	 * must not run before that.
	 */
	@Override
	protected void updateBackground(URI uri) {
		Log.d(TAG, "uri" + uri);
		Log.d(TAG, "metrics" + mMetrics.toString());

		Picasso.with(this).load(uri.toString()).resize(mMetrics.widthPixels, mMetrics.heightPixels).error(mDefaultBackground)
				.transform(new ImageUtil(this)).into(mBackgroundTarget);
	}

	protected void updateBackground(Drawable drawable) {
		BackgroundManager.getInstance(this).setDrawable(drawable);
	}

	protected void clearBackground() {
		BackgroundManager.getInstance(this).setDrawable(mDefaultBackground);
	}

	/**
	 * TimerTask runs on the Timer's own thread, so the drawable change is posted to mHandler. That
	 * handler was created with the activity, on the main thread, and background views may only be
	 * touched there.
	 */
	private class UpdateBackgroundTask extends TimerTask {
		@Override
		public void run() {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					updateBackground(mDefaultBackground);
				}
			});
			// The task runs only once, so the timer thread is ended after it.
			mBackgroundTimer.cancel();
		}
	}

	/**
	 * Connection, not-found and parser exceptions become false, but onPostExecute ignores the
	 * result either way.
	 */
	private class LoadProductsTask extends AsyncTask<Void, Integer, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			boolean result = true;
			try {
				result = APIManager.getDefault().loadProducts();
			} catch (ConnectionException | NotFoundException | ParserException e) {
				e.printStackTrace();
				result = false;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// The service is bound before the rows are built; the binding is released in the
			// parent's onActivityDestroyed.
			doBindService();
			initProducts();
		}
	}
}
