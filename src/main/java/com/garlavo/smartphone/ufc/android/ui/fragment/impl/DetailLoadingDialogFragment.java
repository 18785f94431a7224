/*
 * Shows a non-cancelable loading dialog while VideoDetailPresenter fetches a program by id or SEO
 * name, then closes and hands the program to the host. The two factories each store one of two
 * argument keys, and onViewCreated builds the presenter with the detailView listener and starts
 * the load. Every presenter outcome dismisses the dialog, and only a loaded program is forwarded
 * to FragmentCallback.onProgramClicked. The callback lives from onAttach to onDetach, and the
 * presenter from onViewCreated to onDestroyView.
 */
package com.garlavo.smartphone.ufc.android.ui.fragment.impl;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.garlavo.engine.ui.util.NLFragments;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.presenter.VideoDetailPresenter;
import com.garlavo.smartphone.ufc.android.ui.fragment.UFCBaseDialogFragment;
import com.garlavo.smartphone.ufc.android.ui.fragment.callback.OnDetailPageRequestCallback;
import com.garlavo.smartphone.ufc.android.ui.passiveview.VideoDetailView;

public class DetailLoadingDialogFragment extends UFCBaseDialogFragment
{
    private VideoDetailPresenter presenter;
    private FragmentCallback callback;

    public static DetailLoadingDialogFragment newInstanceById(String anId)
    {
        DetailLoadingDialogFragment fragment = new DetailLoadingDialogFragment();
        // Both factories use STYLE_NO_FRAME with the default theme and differ only in which
        // argument key they fill.
        fragment.setStyle(STYLE_NO_FRAME, 0);
        Bundle args = new Bundle();
        args.putString("com.garlavo.intent.extra.EXTRA_KEY_DETAIL_PROGRAM_ID", anId);
        fragment.setArguments(args);

        return fragment;
    }

    public static DetailLoadingDialogFragment newInstanceBySeo(String seo)
    {
        DetailLoadingDialogFragment fragment = new DetailLoadingDialogFragment();
        fragment.setStyle(STYLE_NO_FRAME, 0);
        Bundle args = new Bundle();
        args.putString("com.garlavo.intent.extra.EXTRA_KEY_DETAIL_PROGRAM_SEO", seo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(final Activity activity)
    {
        super.onAttach(activity);
        callback = NLFragments.findProvider(this, FragmentCallback.class);
    }

    @Override
    public void onDetach()
    {
        // Cleared so that posted runnables firing after detach find null and skip the call.
        callback = null;
        super.onDetach();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_loading, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        presenter = new VideoDetailPresenter(detailView);
        if (getArguments() != null)
        {
            String anId = getArguments().getString("com.garlavo.intent.extra.EXTRA_KEY_DETAIL_PROGRAM_ID");
            String seo = getArguments().getString("com.garlavo.intent.extra.EXTRA_KEY_DETAIL_PROGRAM_SEO");
            // An id takes precedence over a SEO name; if both are empty no load starts, so no
            // presenter result arrives to close the dialog.
            if (!TextUtils.isEmpty(anId))
            {
                presenter.loadVideoDetail(anId, false, false);
            }
            else if (!TextUtils.isEmpty(seo))
            {
                presenter.loadVideoDetail(seo, false, false);
            }
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Back presses and outside taps are ignored, leaving closure to dismissLoading.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public void dismissLoading()
    {
        // Every presenter outcome calls this; the dismiss is posted through postAction rather than
        // run inside the presenter callback.
        postAction(32, new Runnable()
        {
            @Override
            public void run()
            {
                dismiss();
            }
        });
    }

    @Override
    public void onDestroyView()
    {
        // Releases the presenter created in onViewCreated before the view is torn down.
        presenter.destroy();
        super.onDestroyView();
    }

    private final VideoDetailView detailView = new VideoDetailView()
    {
        @Override
        public void showVideoDetail(final NLSProgram program, final boolean isFightPassMatch, final boolean isEsPort)
        {
            // The dialog is closed first and the program hand-off is posted afterward; the null
            // check covers the fragment having been detached by the time the runnable runs.
            dismissLoading();
            postAction(43, new Runnable()
            {
                @Override
                public void run()
                {
                    if (callback != null)
                    {
                        callback.onProgramClicked(program);
                    }
                }
            });
        }

        @Override
        public void showVideoDetailError(final VolleyError error, final boolean isFromCache)
        {
            // A failed load only closes the dialog; the host is not told.
            dismissLoading();
        }

        @Override
        public void showVideoDetailLoading(final boolean isFromCache)
        {
            // This path also closes the dialog, as the error path does, so any loading report from
            // the presenter ends it.
            dismissLoading();
        }
    };

    public interface FragmentCallback extends OnDetailPageRequestCallback
    {
    }
}
