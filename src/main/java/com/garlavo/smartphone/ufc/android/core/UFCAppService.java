/*
 * Runs as a bound background service for account-related work. On creation it notifies every
 * UFCBaseManager, makes a main-thread Handler, listens for local broadcasts and queries in-app
 * billing inventory. While the device is linked, a self-rescheduling session check calls
 * APIManager.checkGames on a worker thread every five minutes. It starts at once if configuration
 * is already loaded, or else on the first dynamic configuration change. Account broadcasts can
 * start a background bind of the stored in-app purchase, followed by automatic device linking on
 * success. onDestroy cancels pending runnables and nulls the Handler, which the other paths check
 * before posting.
 */
package com.garlavo.smartphone.ufc.android.core;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.garlavo.common.connection.exception.ConnectionException;
import com.garlavo.common.connection.exception.NotFoundException;
import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.engine.application.BaseManager;
import com.garlavo.engine.application.data.DynamicConfiguration;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.services.NLSException;
import com.garlavo.smartphone.ufc.android.core.api.BaseAPIResponse;
import com.garlavo.smartphone.ufc.android.core.application.manager.UFCBaseManager;
import com.garlavo.smartphone.ufc.android.core.application.manager.impl.APIManager;
import com.garlavo.smartphone.ufc.android.core.application.manager.impl.IabManager;
import com.garlavo.smartphone.ufc.android.core.application.manager.impl.PermissionManager;
import com.garlavo.smartphone.ufc.android.core.iap.Purchase;

import java.util.Map;

public class UFCAppService extends Service {
	
	public static final int SESSION_TIME_OUT_NOTIFY_ID = 0;

	private IBinder mBinder = new UFCBinder();
	private Handler mHandler;
	private final Runnable mSessionCheckRunnable = new Runnable() {
		@Override
		public void run() {
			checkSession();
		}
	};
	
	private final Runnable mCurScheduleRunnable = new Runnable() {
		@Override
		public void run() {
			fetchLiveGames();
		}
	};
	
	/**
	 * Runs on the main thread. When an account change finds the device linked, the next session
	 * check is scheduled 300000 ms (5 × 60 × 1000) ahead rather than run at once. When it is
	 * unlinked, pending checks are removed, which ends the periodic loop.
	 */
	private final BroadcastReceiver mAccountChangedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (AppConstants.FILTER_SESSION_KICK_OFF.equalsIgnoreCase(intent.getAction())) {
				kickoff();
			}
			else if (AppConstants.FILTER_ACCOUNT_CHANGED.equalsIgnoreCase(intent.getAction())) {
				if (APIManager.getDefault().isDeviceLinking()) {
					if (mHandler != null) {
						mHandler.postDelayed(mSessionCheckRunnable, 5 * 60 * 1000L);
					}
					iabPurchaseBind();
				}
				else {
					if (mHandler != null) {
						mHandler.removeCallbacks(mSessionCheckRunnable);
					}
				}
			}
			else if (AppConstants.FILTER_PURCHASE_BINDING.equalsIgnoreCase(intent.getAction())) {
				if (APIManager.getDefault().isDeviceLinking()) {
					iabPurchaseBind();
				}
			}
		}
	};
	
	/**
	 * Registered only when configuration was not loaded at startup. Removing before posting leaves
	 * at most one pending copy of each runnable, so repeated changes do not start parallel loops.
	 */
	private final ConfigurationManager.OnDynamicConfigurationChangedListener mConfigChangedListener = new ConfigurationManager.OnDynamicConfigurationChangedListener() {
		@Override
		public void onDynamicConfigurationChanged(ConfigurationManager manager, DynamicConfiguration configuration, boolean first) {
			if (mHandler != null) {
				mHandler.removeCallbacks(mCurScheduleRunnable);
				mHandler.post(mCurScheduleRunnable);
				if (APIManager.getDefault().isDeviceLinking()) {
					mHandler.removeCallbacks(mSessionCheckRunnable);
					mHandler.post(mSessionCheckRunnable);
				}
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		mBinder = new UFCBinder();
		onServiceCreateOrDestroy(true);
		// Created with no Looper argument, so it binds to the thread running onCreate.
		// startRefreshTask must follow this line; otherwise its null checks would skip every post.
		mHandler = new Handler();
		registerReceiver();
		startRefreshTask();
		
		//query iab inventory
		try {
			// Inventory failures are swallowed, so a billing problem cannot stop the service from
			// starting.
			IabManager.getDefault().queryInventoryAsync();
		} catch (Exception ignore) {
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mHandler != null) {
			mHandler.removeCallbacks(mCurScheduleRunnable);
			mHandler.removeCallbacks(mSessionCheckRunnable);
		}
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mAccountChangedReceiver);
		onServiceCreateOrDestroy(false);
		ConfigurationManager.getDefault().unregisterOnDynamicConfigurationChangedListener(mConfigChangedListener);
		// Cleared last, so a receiver callback arriving afterwards sees null and posts nothing.
		mHandler = null;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	private void registerReceiver() {
		IntentFilter fil = new IntentFilter();
		fil.addAction(AppConstants.FILTER_SESSION_KICK_OFF);
		fil.addAction(AppConstants.FILTER_ACCOUNT_CHANGED);
		LocalBroadcastManager.getInstance(this).registerReceiver(mAccountChangedReceiver, fil);
	}

	/**
	 * If configuration is ready, posts the schedule runnable and, for a linked device, the first
	 * session check. Otherwise both wait for mConfigChangedListener.
	 */
	private void startRefreshTask() {
		if (ConfigurationManager.getDefault().isConfigurationLoaded()) {
			if (mHandler != null) {
				mHandler.post(mCurScheduleRunnable);
			}
			if (APIManager.getDefault().isDeviceLinking()) {
				if (mHandler != null) {
					mHandler.post(mSessionCheckRunnable);
				}
			}
		} else {
			ConfigurationManager.getDefault().registerOnDynamicConfigurationChangedListener(mConfigChangedListener);
		}
	}
	
	private void fetchLiveGames() {

	}

	/**
	 * The network call runs off the main thread, but the next run is posted right away, not after
	 * the call ends. Runs therefore start 5 minutes apart however long checkGames takes, and an
	 * NLSException is only printed without stopping the loop.
	 */
	private void checkSession() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					APIManager.getDefault().checkGames();
				} catch (NLSException e) {
					e.printStackTrace();
				}
				
			}
		}).start();
		if (mHandler != null) {
			mHandler.postDelayed(mSessionCheckRunnable, 5 * 60 * 1000L);
		}
	}

	private void kickoff() {
		
	}
	
	private void iabPurchaseBind() {
		if (APIManager.getDefault().isDeviceLinking()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					boolean bindSuccess = false;		
					if (PermissionManager.getDefault().usingIAB()
							&& !PermissionManager.getDefault().isPurchaseAlreadyBind(IabManager.getDefault().getPackagePurchase())) {
						bindSuccess = bindIabToGarlaVo(IabManager.getDefault().getPackagePurchase());
					}

					// Stays false if a condition fails or the server rejects the purchase, so auto
					// device linking follows only a successful bind.
					if (bindSuccess) {
						try {
							APIManager.getDefault().autoDeviceLinking(true);
						} catch (ConnectionException e) {
							e.printStackTrace();
						} catch (NotFoundException e) {
							e.printStackTrace();
						} catch (ParserException e) {
							e.printStackTrace();
						}
					}
				}
			}).start();
		}
	}
	
	/**
	 * Returns false for a null purchase or when applyIab throws NLSException.
	 */
	private boolean bindIabToGarlaVo(Purchase purchase) {
		boolean success = false;
		if (purchase != null) {
			try {
				BaseAPIResponse result = APIManager.getDefault().applyIab(purchase.getOriginalJson(), purchase.getSignature(), purchase.getItemType());
				// a "failedorder" response still marks the order as bound
				if (result.isSuccess()
						|| TextUtils.equals(result.getCode(), "failedorder")) {
					PermissionManager.getDefault().setIabBindingId(purchase.getOrderId());
				}
				// The result follows only isSuccess, so a "failedorder" reply records the binding
				// id yet returns false and skips auto linking.
				success = result.isSuccess();
			} catch (NLSException e) {
				e.printStackTrace();
			}
		}
		return success;
	}

	/**
	 * Lets a client in the same process that binds to this service get the service instance
	 * directly.
	 */
	public class UFCBinder extends Binder {
		public UFCAppService getService() {
			return UFCAppService.this;
		}
	}

	/**
	 * Walks every registered manager but notifies only UFCBaseManager instances: true calls
	 * onServiceCreate, false calls onServiceDestroy.
	 */
	private void onServiceCreateOrDestroy(boolean create){
		Map<String, BaseManager> mgrs = BaseManager.NLManagers.getManagers();
		for (BaseManager bm : mgrs.values()) {
			if (bm instanceof UFCBaseManager) {
				if (create)
					((UFCBaseManager) bm).onServiceCreate();
				else
					((UFCBaseManager) bm).onServiceDestroy();
			}
		}
	}

}
