/*
 * A frameless loading dialog that acts as the receipt processor's loading view. showLoading adds
 * it to the activity's fragment manager under the tag "IapLoading", and hideLoading dismisses it
 * while allowing state loss.
 */
package com.garlavo.smartphone.ufc.android.iap;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlavo.smartphone.ufc.android.core.R;
import com.garlavo.smartphone.ufc.android.ui.fragment.UFCBaseDialogFragment;

public class UFCProcessorDialog extends UFCBaseDialogFragment implements UFCReceiptProcessorHelper.ILoadingView{
    public UFCProcessorDialog() {
        // STYLE_NO_FRAME with theme 0 drops the dialog frame but keeps the default theme, and it
        // is set in the constructor so it is in place before the dialog is created.
        setStyle(DialogFragment.STYLE_NO_FRAME, 0);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_loading, container, false);
        return view;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog d = super.onCreateDialog(savedInstanceState);
        // Neither the back key nor a tap outside can close the dialog, so it stays up until
        // hideLoading is called.
        d.setCancelable(false);
        d.setCanceledOnTouchOutside(false);
        return d;
    }

    @Override
    public void showLoading(Context context) {
        // The context must be a FragmentActivity, because any other Context fails this cast with a
        // ClassCastException.
        show(((FragmentActivity)context).getSupportFragmentManager(),"IapLoading");
    }

    @Override
    public void hideLoading() {
        // Does nothing unless the dialog has been handed to a fragment manager.
        if(getFragmentManager() != null)
        dismissAllowingStateLoss();
    }
}
