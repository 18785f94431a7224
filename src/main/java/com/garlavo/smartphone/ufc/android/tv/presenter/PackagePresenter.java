/*
 * Abstract base for a subscription package card. onCreateViewHolder inflates tv_package_presenter,
 * and the ViewHolder constructor writes all promotional text that does not depend on the item,
 * once per holder. onBindViewHolder is final and passes each item to the subclass's
 * onBindDescription. The subclass fills the plan type and price through the holder's getters and
 * can reach the top and package layouts. Both create and bind are final, so subclasses can change
 * only the per-item description.
 */
package com.garlavo.smartphone.ufc.android.tv.presenter;

import android.os.Build;
import androidx.leanback.widget.Presenter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.smartphone.ufc.android.R;

public abstract class PackagePresenter extends Presenter {

    /**
     * Only five views are exposed through getters: the two layouts, the plan-type title, the price
     * and the subtitle. All other views keep the fixed text set here.
     */
    public static class ViewHolder extends Presenter.ViewHolder {
        private final TextView pTitle1a;
        private final TextView pTitle1b;
        private final TextView pTitle1c;
        private final TextView pTitle2;
        private final TextView pSubtitle;
        private final TextView pBody1;
        private final TextView pBody2;
        private final LinearLayout llTop;
        private final LinearLayout llPackage;
        private final ImageView mTitleImage;
        private final TextView mSubtitle1;
        private final TextView mSubtitle2a;
        private final TextView mSubtitle2b;
        private final ImageView pSubtitleImage;
        private final ImageView mBodyImage;
        private final TextView mBody;

        public ViewHolder(View view) {
            super(view);

            llPackage = (LinearLayout) view.findViewById(R.id.ll_package);
            // The title reads as three pieces: fixed text in 1a, item-specific text in 1b set
            // through getSkuTypeForTitle, then fixed text in 1c.
            pTitle1a = (TextView) view.findViewById(R.id.package_details_description_title1a);
            pTitle1b = (TextView) view.findViewById(R.id.package_details_description_title1b);
            pTitle1c = (TextView) view.findViewById(R.id.package_details_description_title1c);
            pTitle2 = (TextView) view.findViewById(R.id.package_details_description_title2);

            pSubtitleImage = (ImageView) view.findViewById(R.id.package_iv_subtitle_info);
            pSubtitle = (TextView) view.findViewById(R.id.package_subtitle_body);

            pBody1 = (TextView) view.findViewById(R.id.package_details_description_body1);
            pBody2 = (TextView) view.findViewById(R.id.package_details_description_body2);

            llTop = (LinearLayout) view.findViewById(R.id.ll_top);
            mTitleImage = (ImageView) view.findViewById(R.id.iv_ufc_fp_logo);
            mSubtitle1 = (TextView) view.findViewById(R.id.top_subtitle_1);
            mSubtitle2a = (TextView) view.findViewById(R.id.top_subtitle_2a);
            mSubtitle2b = (TextView) view.findViewById(R.id.top_subtitle_2b);
            mBodyImage = (ImageView) view.findViewById(R.id.top_iv_details_info);
            mBody = (TextView) view.findViewById(R.id.top_details_description_body);

            // Set strings
            pTitle1a.setText("UFC FIGHT PASS ");
            pTitle1c.setText(" PLAN");
            pBody1.setText("ANYTIME. ANYWHERE. YOUR PASS TO THE UFC.");

            // The localized string is read when the holder is constructed, so it stays as read for
            // the lifetime of that holder.
            pBody2.setText(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.ui.package.product4"));

            // Smaller body text on pre-Lollipop devices
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                // Below Lollipop, the body is capped at three lines and setTextSize(13) uses the
                // default sp unit.
                pBody2.setMaxLines(3);
                pBody2.setTextSize(13);
            }


            mSubtitle1.setText("TO REAP THE FULL BENEFITS OF UFC FIGHT PASS,");
            // mSubtitle2a, mSubtitle2b and mBody together form one sentence split across three
            // views.
            mSubtitle2a.setText("SIGN IN TO A ");
            mSubtitle2b.setText("STREAMING.EXAMPLE");
            mBody.setText(" ACCOUNT AND LINK TO YOUR GOOGLE ACCOUNT");
        }

        public LinearLayout getTopLayout() {
            return llTop;
        }

        public LinearLayout getPackageLayout() {
            return llPackage;
        }

        /**
         * The subclass writes the plan type here; it sits between the fixed title pieces 1a and
         * 1c.
         */
        public TextView getSkuTypeForTitle() {
            return pTitle1b;
        }

        public TextView getSkuPriceForTitle() {
            return pTitle2;
        }

        public TextView getSkuTypeForSubtitle() {
            return pSubtitle;
        }
    }

    /**
     * Final, so every holder is this ViewHolder type, which makes the cast in onBindViewHolder
     * always valid.
     */
    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.tv_package_presenter, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public final void onBindViewHolder(Presenter.ViewHolder vh, Object item) {
        ViewHolder rvh = (ViewHolder) vh;

        // This is the only per-item step; everything else was set when the holder was created.
        onBindDescription(rvh, item);

    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder vh) {
    }

    /**
     * Subclass hook called on every bind with the holder and the adapter's item as given.
     */
    protected abstract void onBindDescription(ViewHolder vh2, Object item);

    /**
     * Sets the top margin in pixels; the TextView's layout params must be MarginLayoutParams, or
     * the cast throws ClassCastException.
     */
    private void setTopMargin(TextView tv, int top) {
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) tv.getLayoutParams();
        mlp.topMargin = top;
        tv.setLayoutParams(mlp);
    }
}
