/*
 * Base activity for TV screens that sell subscriptions through an IabHelper. Subclasses call
 * initIabHelper first, then setIab with a SKU; the purchase result goes through onActivityResult
 * to the helper and then to mPurchaseFinishedListener. A successful purchase is recorded with
 * IabManager. If device linking is active, the receipt is sent to the API in LinkPurchaseTask,
 * followed by RefreshLoginInfoTask, which re-links the device and finishes a PackageActivity with
 * RESULT_OK; otherwise sign-in is shown. The activity also binds UFCAppService and keeps the
 * service in mBoundService until it disconnects.
 */
package com.garlavo.smartphone.ufc.android.tv.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.IBinder;
import androidx.fragment.app.DialogFragment;
import android.util.Log;

import com.garlavo.common.connection.exception.ConnectionException;
import com.garlavo.common.connection.exception.NotFoundException;
import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.NLSException;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.core.UFCAppService;
import com.garlavo.smartphone.ufc.android.core.api.BaseAPIResponse;
import com.garlavo.smartphone.ufc.android.core.application.manager.impl.APIManager;
import com.garlavo.smartphone.ufc.android.core.application.manager.impl.IabManager;
import com.garlavo.smartphone.ufc.android.core.application.manager.impl.PermissionManager;
import com.garlavo.smartphone.ufc.android.core.iap.IabHelper;
import com.garlavo.smartphone.ufc.android.core.iap.IabResult;
import com.garlavo.smartphone.ufc.android.core.iap.Purchase;
import com.garlavo.smartphone.ufc.android.tv.fragment.ProgressDialogFragment;

/**
 * purchase leanback activity for tv purchase
 * 
 */
public class PurchaseLeanbackActivity extends AbstractLeanbackActivity {

    /**
     * A child activity started with this code that returns RESULT_OK makes this activity pass
     * RESULT_OK on and finish.
     */
    public static final int REQUESTCODE_PACKAGE = 1004;
    
	private IabHelper mIabHelper;
	/**
	 * The request code handed to both purchase flows, by which the helper recognises its own
	 * result in onActivityResult.
	 */
	private final int RC_REQUEST = 10010;

	private Purchase mCurPurchase;

	private UFCAppService mBoundService;
	private boolean mIsBound;

	private ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			mBoundService = ((UFCAppService.UFCBinder) service).getService();
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			mBoundService = null;
		}
	};

	/**
	 * mIsBound is set right after bindService without checking its return value, so
	 * doUnbindService will unbind on destroy.
	 */
	void doBindService() {
		bindService(new Intent(this, UFCAppService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
		mIsBound = true;
	}

	void doUnbindService() {
		if (mIsBound) {
			unbindService(mServiceConnection);
			mIsBound = false;
		}
	}
	
	@Override
	public boolean onSearchRequested() {
		startActivity(new Intent(this, TVSearchActivity.class));
		return true;
	}

	@Override
	public void onActivityDestroyed() {
		super.onActivityDestroyed();
		doUnbindService();

		if (mIabHelper != null) {
			Log.d("IABHelper", "Destroying helper.");
			mIabHelper.dispose();
			mIabHelper = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Pass on the activity result to the helper for handling
		if (!mIabHelper.handleActivityResult(requestCode, resultCode, data)) {
			// not handled by the helper, so handle it ourselves
			super.onActivityResult(requestCode, resultCode, data);
			switch (requestCode) {
            case REQUESTCODE_PACKAGE:
                if (resultCode == Activity.RESULT_OK) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
                break;
            default:
                break;
			}
		}
	}

	// //////////////////////////////////////////////////////////////////////////////////////
	// /////// IAB /////////
	// //////////////////////////////////////////////////////////////////////////////////////
	public IabHelper getIabHelper() {
		// Returns null until setup has finished, and again after the helper is disposed.
		return !isSupportIab() ? null : mIabHelper;
	}

	public boolean isSupportIab() {
		return mIabHelper == null ? false : mIabHelper.isSetupDone();
	}

	/**
	 * isInapp true starts a one-time purchase flow and false starts a subscription flow. If setup
	 * has not completed, an alert is shown instead.
	 */
	protected void setIab(String sku, boolean isInapp) {
		if (isSupportIab()) {
			if (mIabHelper != null) {
				if (isInapp) {
					mIabHelper.launchPurchaseFlow(this, sku, RC_REQUEST, mPurchaseFinishedListener);
				} else {
					mIabHelper.launchSubscriptionPurchaseFlow(this, sku, RC_REQUEST, mPurchaseFinishedListener);
				}
			}
		} else {
			showAlert(getString(R.string.IAB_NOT_SUPPORTED), "Please make sure you are signed into a Google Account on your device.");
		}
	}

	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			// The purchase is stored before any checks, so it is kept even when the result is a
			// failure.
			mCurPurchase = purchase;

			// A disposed helper or unfinished setup means the activity can no longer handle the
			// result, so it is dropped.
			if (mIabHelper == null || !mIabHelper.isSetupDone()) {
				IabManager.log("Setup finished.");
				return;
			}

			IabManager.log("Purchase finished.");
			if (result.isFailure()) {
				IabManager.log(result.getMessage());
				IabManager.log("" + result.getResponse());
				IabManager.log("Purchase failed.");
				return;
			}

			IabManager.log("Purchased: " + purchase.toString());
			IabManager.log(purchase.getItemType());
			IabManager.log("Verifying purchase.");

			// The purchase is recorded first, and then the inventory is queried again.
			IabManager.getDefault().updatePurchase(purchase);
			IabManager.getDefault().queryInventoryAsync();

			if (APIManager.getDefault().isDeviceLinking()) {
				// The thread-pool executor lets this task run without waiting behind other
				// AsyncTasks on the default serial executor.
				new LinkPurchaseTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, purchase);
			} else {
				SignInActivity.show(PurchaseLeanbackActivity.this);
			}
		}
	};

	protected void initIabHelper() {
		mIabHelper = IabManager.obtainIabHelper(this);
		mIabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				IabManager.log("Setup finished.");
				if (!result.isSuccess() || mIabHelper == null) {
					return;
				}
			}
		});
	}

	public void showAlert(String title, String msg) {
		AlertDialog.Builder bld = new AlertDialog.Builder(this);
		bld.setTitle(title);
		bld.setMessage(msg);
		bld.setPositiveButton(getString(R.string.COMMON_DIALOG_BUTTON_OK), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int arg1) {
				dialog.dismiss();
			}
		});
		bld.show();
	}

	private class LinkPurchaseTask extends AsyncTask<Purchase, Integer, BaseAPIResponse> {

		private Purchase purchase;

		@Override
		protected BaseAPIResponse doInBackground(Purchase... params) {
			IabManager.getDefault().getPackage();
			purchase = params[0];
			// The raw purchase JSON, its signature and the item type are sent to the API together
			// in applyIab.
			String dataPackage = purchase.getOriginalJson();
			String signaturePackage = purchase.getSignature();
			String itemType = purchase.getItemType();

			BaseAPIResponse isPurchaseSuccess = null;
			try {
				// An NLSException leaves the response null, which onPostExecute treats as a
				// failure.
				isPurchaseSuccess = APIManager.getDefault().applyIab(dataPackage, signaturePackage, itemType);
			} catch (NLSException e) {
				e.printStackTrace();
			}
			return isPurchaseSuccess;
		}

		@Override
		protected void onPostExecute(BaseAPIResponse isPurchaseSuccess) {
			// A null response is only logged, so no refresh follows and the activity stays open.
			// Any non-null response triggers the refresh; the order id is stored as the binding id
			// only when the API reports success.
			if (isPurchaseSuccess != null) {
				if (isPurchaseSuccess.isSuccess()) {
					PermissionManager.getDefault().setIabBindingId(purchase.getOrderId());
				}
                IabManager.log("################ " + isPurchaseSuccess.isSuccess());
                new RefreshLoginInfoTask().execute();
            } else {
                IabManager.log("################ FAILED");
            }
        }
    }

    private class RefreshLoginInfoTask extends AsyncTask<Void, Integer, Void> {

        private DialogFragment loading;

        @Override
        protected void onPreExecute() {
            // The dialog cannot be cancelled and is shown only if the activity is not finishing.
            // onPreExecute runs on the main thread, so the sleep holds the UI for three seconds
            // before the relinking starts.
            loading = ProgressDialogFragment.newInstance(getString(R.string.PAY_SUCCESS_REFRESHING_INFO));
            loading.setCancelable(false);
            if (!isFinishing()) {
                loading.show(getSupportFragmentManager(), "refresh_login_loading");
            }
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Errors are only printed; onPostExecute still finishes with RESULT_OK.
                APIManager.getDefault().autoDeviceLinking(false);
            } catch (ConnectionException | NotFoundException | ParserException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (loading != null) {
                // Allowing state loss lets the dismissal go through even after the activity's
                // state has been saved.
                loading.dismissAllowingStateLoss();
                loading = null;
            }
            finishWithResult();
        }
    }

    /**
     * RESULT_OK is always set, but only a PackageActivity finishes. An EventDetailsActivity or any
     * other subclass stays open.
     */
    private void finishWithResult() {
        setResult(Activity.RESULT_OK);
        if (this instanceof PackageActivity) {
            finish();
        } else if (this instanceof EventDetailsActivity) {

        }
    }

}
