/*
 * Presents settings menu cards keyed by a String. Each card is inflated from a layout, switches
 * its background between dark grey and medium red on focus, and on bind gets a label and an icon
 * chosen by matching the key against five fixed names. The application context lives in a static
 * field set by onCreateViewHolder, and both the bind step and the nested Picasso target read it,
 * so a holder must be created before either runs. The nested target draws a loaded bitmap, or the
 * error drawable, into an ImageCardView's main image.
 */
package com.garlavo.smartphone.ufc.android.tv.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.Presenter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlavo.smartphone.ufc.android.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class SettingsPresenter extends Presenter {

    private static final String TAG = "SettingsPresenter";

    /**
     * Shared by every instance and overwritten on each onCreateViewHolder call. It holds the
     * application context, so the static field never keeps the activity that owns the parent
     * alive.
     */
    private static Context ctx;

    /**
     * Keeps the label and image views found once in the inflated card, plus the key from the
     * latest bind.
     */
    public static class ViewHolder extends Presenter.ViewHolder {
        String settingsType;
        TextView tvSettings;
        ImageView ivSettingsImage;
        private PicassoImageCardViewTarget mImageCardViewTarget;

        public ViewHolder(View view) {
            super(view);
            tvSettings = (TextView) view.findViewById(R.id.tv_settings_type);
            ivSettingsImage = (ImageView) view.findViewById(R.id.iv_settings_image);
        }

        public String getSettingsType() {
            return settingsType;
        }

        public void setSettingsType(String c) {
            settingsType = c;
        }

        public TextView getTextView() {
            return tvSettings;
        }
        public ImageView getImageView() {
            return ivSettingsImage;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent) {
        Log.d(TAG, "onCreateViewHolder");

        LayoutInflater inflater = (LayoutInflater) parent.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final View view = inflater.inflate(R.layout.tv_setting_card, parent, false);

        ctx = parent.getContext().getApplicationContext();

        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        // Starts with the unfocused colour, so a card looks the same before its first focus change
        // as after losing focus.
        view.setBackgroundColor(ctx.getResources().getColor(R.color.dark_grey));

        // The listener captures this card's view and swaps its background whenever focus arrives
        // or leaves.
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean gainFocus) {
                if (gainFocus) {
                    view.setBackgroundColor(ctx.getResources().getColor(R.color.medium_red));
                }
                else {
                    view.setBackgroundColor(ctx.getResources().getColor(R.color.dark_grey));
                }
            }
        });

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        // A non-String item throws ClassCastException here, and a null key throws at the first
        // equals call.
        String sType = (String) item;
        ViewHolder vh = (ViewHolder)viewHolder;
        vh.setSettingsType(sType);
        String type = "Settings";
        // Made visible on every bind because the fallback branch hides the label, and a recycled
        // holder would otherwise keep it hidden.
        vh.tvSettings.setVisibility(View.VISIBLE);

        // The keys are matched case-sensitively, so for example "signin" falls through to the
        // fallback branch.
        if(sType.equals("MyAccount"))
        {
            type = "MY ACCOUNT";
            vh.tvSettings.setText(type);
            vh.ivSettingsImage.setImageDrawable(ctx.getResources().getDrawable(R.drawable.tv_account_icon));
        }
        else if (sType.equals("SignIn")) {
	        type = "SIGN IN";
	        vh.tvSettings.setText(type);
	        vh.ivSettingsImage.setImageDrawable(ctx.getResources().getDrawable(R.drawable.tv_signin_icon));
        }
        else if(sType.equals("SignOut"))
        {
            type = "SIGN OUT";
            vh.tvSettings.setText(type);
            vh.ivSettingsImage.setImageDrawable(ctx.getResources().getDrawable(R.drawable.tv_signout_icon));
        }
        else if(sType.equals("Help"))
        {
            type = "HELP & SUPPORT";
            vh.tvSettings.setText(type);
            vh.ivSettingsImage.setImageDrawable(ctx.getResources().getDrawable(R.drawable.tv_help_icon));
        }
        else if (sType.equals("Packages"))
		{
			type = "PACKAGES";
			vh.tvSettings.setText(type);
			vh.ivSettingsImage.setImageDrawable(ctx.getResources().getDrawable(R.drawable.tv_logo_fightpass_settings));
		}
        else
        {
	        // Unknown keys hide the label and show the package logo; each bind shows the label
	        // again first.
	        vh.tvSettings.setVisibility(View.GONE);
	        vh.ivSettingsImage.setImageDrawable(ctx.getResources().getDrawable(R.drawable.tv_logo_fightpass_settings));
        }

        Log.d(TAG, "onBindViewHolder");
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        Log.d(TAG, "onUnbindViewHolder");
    }

    /**
     * Converts the loaded bitmap with the static context's resources, which relies on
     * onCreateViewHolder having run.
     */
    public static class PicassoImageCardViewTarget implements Target {
        ImageCardView mImageCardView;

        public PicassoImageCardViewTarget(ImageCardView imageCardView) {
            mImageCardView = imageCardView;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            Drawable bitmapDrawable = new BitmapDrawable(ctx.getResources(), bitmap);
            mImageCardView.setMainImage(bitmapDrawable);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            // Shows whatever error drawable the Picasso request supplied.
            mImageCardView.setMainImage(errorDrawable);
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    }

    @Override
    public void onViewAttachedToWindow(Presenter.ViewHolder holder) {
    }
}
