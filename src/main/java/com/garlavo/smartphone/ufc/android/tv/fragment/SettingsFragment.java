/*
 * Shows one "Settings" row of string keys chosen by whether the device is linked, and turns clicks
 * on those keys into activity launches or background sign-in and sign-out tasks. loadRows builds
 * the row once in onActivityCreated. refreshUI then refills that same row's adapter in onResume
 * and after each task, so it depends on loadRows having run first. Both tasks show a progress
 * dialog while APIManager talks to the server and dismiss it when done.
 */
package com.garlavo.smartphone.ufc.android.tv.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import android.text.TextUtils;

import com.garlavo.common.connection.exception.ConnectionException;
import com.garlavo.common.connection.exception.NotFoundException;
import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.core.api.BaseAPIResponse;
import com.garlavo.smartphone.ufc.android.core.application.manager.impl.APIManager;
import com.garlavo.smartphone.ufc.android.tv.activity.AccountActivity;
import com.garlavo.smartphone.ufc.android.tv.activity.HelpInfoActivity;
import com.garlavo.smartphone.ufc.android.tv.activity.PackageActivity;
import com.garlavo.smartphone.ufc.android.tv.assist.DeviceUnlinkTask;
import com.garlavo.smartphone.ufc.android.tv.base.CustomRowsFragment;
import com.garlavo.smartphone.ufc.android.tv.presenter.CustomRowHeaderPresenter;
import com.garlavo.smartphone.ufc.android.tv.presenter.SettingsPresenter;

public class SettingsFragment extends CustomRowsFragment {
    private static final int HEADERS_FRAGMENT_SCALE_SIZE = 300;

    /**
     * Outer adapter given to setAdapter; it holds only mListRow.
     */
    private ArrayObjectAdapter rowsAdapter;
    private DeviceUnlinkTask logoutTask;

    /**
     * Kept so refreshUI can refill its adapter in place instead of building a new row.
     */
    private ListRow mListRow;
    private SettingsPresenter settingsPresenter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setOnItemViewClickedListener(getItemViewClicked());

        loadRows();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshUI();
    }

    private void refreshUI(){
        // Refilling the existing adapter updates the visible row without replacing it. Linked
        // gives MyAccount, SignOut, Packages, Help; not linked gives SignIn, Help.
        ArrayObjectAdapter lrAdapter = (ArrayObjectAdapter) mListRow.getAdapter();
        lrAdapter.clear();

        if (APIManager.getDefault().isDeviceLinking()) {
            lrAdapter.add("MyAccount");
            lrAdapter.add("SignOut");
            lrAdapter.add("Packages");
        } else {
            lrAdapter.add("SignIn");
        }
        lrAdapter.add("Help");

        HeaderItem header = new HeaderItem(0, "Settings");
    }

    private void loadRows(){
        ListRowPresenter lrP = new ListRowPresenter();
        // The custom header presenter draws the row title, and SettingsPresenter draws each string
        // key.
        lrP.setHeaderPresenter(new CustomRowHeaderPresenter());
        rowsAdapter = new ArrayObjectAdapter(lrP);

        settingsPresenter = new SettingsPresenter();

        ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(settingsPresenter);
        // This first build has no Packages entry; the onResume refresh that follows adds it when
        // the device is linked.
        if (APIManager.getDefault().isDeviceLinking()) {
            listRowAdapter.add("MyAccount");
            listRowAdapter.add("SignOut");
        } else {
            listRowAdapter.add("SignIn");
        }
        listRowAdapter.add("Help");

        HeaderItem header = new HeaderItem(0, "Settings");
        mListRow = new ListRow(header, listRowAdapter);
        rowsAdapter.add(mListRow);
        setAdapter(rowsAdapter);
    }

    private OnItemViewClickedListener getItemViewClicked() {

        return new OnItemViewClickedListener() {
            @Override
            public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
                                      RowPresenter.ViewHolder rowViewHolder, Row row) {

                // Keys are the exact strings added in loadRows and refreshUI; any other string
                // matches no case and is ignored.
                if(item instanceof String){
                    String settingType = (String)item;

                    if(!TextUtils.isEmpty(settingType)) {

                        switch (settingType){
                            case "SignIn":
                                // With a stored token, linking is tried in the background first;
                                // without one, the user goes straight to PackageActivity.
                                if(APIManager.getDefault().getToken() != null) {
                                    new AutoDeviceLinkingTask().execute();

                                }else{
                                    Intent signInIntent = new Intent(getActivity(), PackageActivity.class);
                                    startActivity(signInIntent);
                                }
                                break;
                            case "SignOut":
                                // Runs on the thread pool, so it does not wait behind other
                                // AsyncTasks on the default serial executor.
                                new LogoutTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                break;
                            case "Help":
                                Intent helpIntent = new Intent(getActivity(), HelpInfoActivity.class);
                                startActivity(helpIntent);
                                break;
                            case "Packages":
                                Intent packageIntent = new Intent(getActivity(), PackageActivity.class);
                                startActivity(packageIntent);
                                break;
                            case "MyAccount":
                                Intent intent = new Intent(getActivity(), AccountActivity.class);
                                startActivity(intent);
                                break;
                        }

                    }

                }

            }
        };
    }

    // **************************************************************************
    // Private Class

    private class LogoutTask extends AsyncTask<Void, Void, BaseAPIResponse>{

        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(getActivity());
            dialog.setMessage(getString(R.string.COMMON_DIALOG_LOGOUT));
            dialog.show();
        }

        @Override
        protected BaseAPIResponse doInBackground(Void... voids) {


            // Stays null when the call throws, so onPostExecute treats an error like an
            // unsuccessful logout.
            BaseAPIResponse response = null;
            try {
                response = APIManager.getDefault().logout();
            } catch (ConnectionException | NotFoundException | ParserException e) {
                e.printStackTrace();
            }

            return response;
        }

        @Override
        protected void onPostExecute(BaseAPIResponse result) {


            // Only a successful response triggers refreshUI; a null or failed response leaves the
            // row unchanged, and the dialog is dismissed either way.
            if(result != null){
                 if(result.isSuccess()) {
                    refreshUI();
                }
            }

            if(dialog.isShowing()){
                dialog.dismiss();
            }
        }
    }

    private class AutoDeviceLinkingTask extends AsyncTask<Integer, Integer, Void> {

        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(getActivity());
            dialog.setMessage(getString(R.string.COMMON_DIALOG_LOGIN));
            dialog.show();
        }

        @Override
        protected Void doInBackground(Integer... params) {
            try {
                // Checked again on the background thread because the state may have changed since
                // the click; if the device is already linked or there is no token, nothing is
                // sent.
                if(!APIManager.getDefault().isDeviceLinking() && APIManager.getDefault().getToken() != null) {
                    APIManager.getDefault().autoDeviceLinking(true);
                }
            } catch (ConnectionException e) {
                e.printStackTrace();
            } catch (NotFoundException e) {
                e.printStackTrace();
            } catch (ParserException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The row is refreshed whether or not linking worked, so it always matches the current
            // linking state.
            refreshUI();

            if(dialog.isShowing()){
                dialog.dismiss();
            }

            // If the device is still unlinked, after an error or a skipped call, the user falls
            // back to PackageActivity, the same screen a tokenless sign-in opens.
            if(!APIManager.getDefault().isDeviceLinking()) {
                Intent signInIntent = new Intent(getActivity(), PackageActivity.class);
                startActivity(signInIntent);
            }

        }
    }

}
