/*
 * Wraps a swipe-to-refresh container around an inflated layout that switches between a progress
 * view and a message view showing an icon and two lines of text. Icon and message values are first
 * stored in fields and pushed into the views whenever those views exist. This lets XML attributes
 * set them before the message part is inflated from its view stub. setLayout rebuilds the children
 * and, through onLayoutChanged, reapplies the current shown state, while setMessageShown(true)
 * looks up and fills the message views on demand. A swipe and a click on the message container
 * both call the one listener given to setOnRefreshListener.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.engine.ui.util.NLViews;
import com.garlavo.smartphone.ufc.android.R;

public class NLLoadingLayout extends NLSwipeRefreshLayout {

    /**
     * Last requested state. Repeated calls with the same value do nothing unless forced.
     */
    private boolean mMessageShown;
    /**
     * Cleared whenever the layout is replaced, so ensureMessage looks the message views up again
     * among the new children.
     */
    private boolean mMessageLoaded;

    private View mProgressContainer;
    private View mMessageContainer;

    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener;

    /**
     * Held as a plain View because updateImage sets a background instead when the view is not an
     * ImageView.
     */
    private View mIcon;
    /**
     * Icon, primary and secondary text each keep both a value and a resource id. Each setter
     * clears one when it sets the other, and the update helpers prefer a positive resource id.
     */
    private Drawable mIconDrawable;
    private int mIconResource;
    private TextView mPrimaryMessage;
    private CharSequence mPrimaryMessageText;
    private int mPrimaryMessageResource;
    private TextView mSecondaryMessage;
    private CharSequence mSecondaryMessageText;
    private int mSecondaryMessageResource;

    public NLLoadingLayout(Context context) {
        super(context);

        initialize(context, null);
    }

    public NLLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        initialize(context, attrs);
    }

    private void initialize(Context context, AttributeSet attrs) {
        initStyleable(context, attrs);

        setClickable(true);

        // Registered with the superclass once. The forwarder reads mOnRefreshListener at refresh
        // time, so the overriding setOnRefreshListener can swap listeners without touching the
        // superclass.
        super.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mOnRefreshListener != null) {
                    mOnRefreshListener.onRefresh();
                }
            }
        });
    }

    private void initStyleable(Context context, AttributeSet attrs) {
        // Falls back to the theme's loadingLayoutStyle. Indexes 0 to 3 are the layout, icon,
        // primary and secondary message, in that order. The icon and text setters run before any
        // message view is found, so here they only store values for ensureMessage to apply later.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LoadingLayout,
                R.attr.loadingLayoutStyle, 0);

        int layoutRes = a.getResourceId(0, 0);
        setLayout(layoutRes);

        int iconRes = a.getResourceId(1, 0);
        setIcon(iconRes);

        String primary = a.getString(2);
        setPrimaryMessage(primary);

        String secondary = a.getString(3);
        setSecondaryMessage(secondary);

        a.recycle();

    }

    /**
     * Keeps the listener instead of passing it to the superclass, where the forwarder from
     * initialize stays registered. Passing null silences both swipe and retry callbacks.
     */
    @Override
    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener onRefreshListener) {
        mOnRefreshListener = onRefreshListener;
    }

    /**
     * Replaces every current child with the inflated layout. An id of 0 or less inflates nothing,
     * so setLayout(0) on an empty layout does nothing at all, while on a populated one it only
     * clears the children before onLayoutChanged runs.
     */
    public void setLayout(int layoutResId) {
        boolean updated = false;

        if (getChildCount() != 0) {
            updated = true;

            removeAllViews();
        }

        if (layoutResId > 0) {
            updated = true;

            final LayoutInflater inflater = LayoutInflater.from(getContext());
            inflater.inflate(layoutResId, this);
        }

        if (updated) {
            onLayoutChanged();
        }
    }

    /**
     * Pushes the stored shown state onto the new views without animation. Force is needed because
     * mMessageShown itself has not changed.
     */
    protected void onLayoutChanged() {
        mMessageLoaded = false;

        mProgressContainer = findProgressContainer();

        setMessageShown(mMessageShown, false, true);
    }

    /**
     * This public form animates the switch.
     */
    public void setMessageShown(boolean shown) {
        setMessageShown(shown, true);
    }

    public void setMessageShown(boolean shown, boolean animate) {
        setMessageShown(shown, animate, false);
    }

    public void setIcon(int resId) {
        final View icon = mIcon;
        mIconDrawable = null;
        mIconResource = resId;
        updateImage(icon, null, resId);
    }

    public void setIcon(Drawable icon) {
        final View imageView = mIcon;
        mIconDrawable = icon;
        mIconResource = 0;
        updateImage(imageView, icon, 0);
    }

    public void setPrimaryMessage(int resId) {
        final TextView textView = mPrimaryMessage;
        mPrimaryMessageText = null;
        mPrimaryMessageResource = resId;
        updateText(textView, null, resId);
    }

    /**
     * A String starting with "$nlkey/" is treated as a localization key: "$nlkey/retry" is looked
     * up as "retry" through NLLocalization. Other strings, other CharSequence types and null are
     * shown as given.
     */
    public void setPrimaryMessage(CharSequence message) {
        if (message instanceof String && message != null) {
            final String key = (String)message;
            final String prifix = "$nlkey/";

            if (key.startsWith(prifix)) {
                message = ConfigurationManager.NLConfigurations
                        .NLLocalization.getString(key.substring(prifix.length()));
            }
        }

        final TextView textView = mPrimaryMessage;
        mPrimaryMessageText = message;
        mPrimaryMessageResource = 0;
        updateText(textView, message, 0);
    }

    public void setSecondaryMessage(int resId) {
        final TextView textView = mSecondaryMessage;
        mSecondaryMessageText = null;
        mSecondaryMessageResource = resId;
        updateText(textView, null, resId);
    }

    /**
     * Same key handling as setPrimaryMessage, applied to the second line.
     */
    public void setSecondaryMessage(CharSequence message) {
        if (message instanceof String && message != null) {
            final String key = (String)message;
            final String prifix = "$nlkey/";

            if (key.startsWith(prifix)) {
                message = ConfigurationManager.NLConfigurations
                        .NLLocalization.getString(key.substring(prifix.length()));
            }
        }

        final TextView textView = mSecondaryMessage;
        mSecondaryMessageText = message;
        mSecondaryMessageResource = 0;
        updateText(textView, message, 0);
    }

    private View findProgressContainer() {
        return findViewById(R.id.loading_layout_progress_container);
    }

    private ViewStub findMessageStub() {
        return (ViewStub) findViewById(R.id.loading_layout_message_stub);
    }

    private View findMessageContainer() {
        return findViewById(R.id.loading_layout_message_container);
    }

    private View findIcon() {
        return findViewById(R.id.loading_layout_icon);
    }

    private TextView findPrimaryMessage() {
        return (TextView)findViewById(R.id.loading_layout_primary_message);
    }

    private TextView findSecondaryMessage() {
        return (TextView)findViewById(R.id.loading_layout_secondary_message);
    }

    /**
     * The message views are prepared before the flip, even when the state is unchanged, so
     * mMessageContainer is set when it is passed on. The flip runs only on a change or when
     * forced. The message container is passed first when shown, and the progress container first
     * when hidden.
     */
    private void setMessageShown(boolean shown, boolean animate, boolean force) {
        if (shown) {
            ensureMessage();
        }

        if (force || mMessageShown != shown) {
            mMessageShown = shown;

            if (shown) {
                NLViews.flip(mMessageContainer, mProgressContainer, animate);
            }
            else {
                NLViews.flip(mProgressContainer, mMessageContainer, animate);
            }
        }
    }

    /**
     * Inflates the stub only if it is still in the hierarchy. After inflation findViewById no
     * longer finds it, so the lookups go straight to the views already present. Any view absent
     * from the layout stays null and the update helpers skip it. The stored icon and texts are
     * then applied.
     */
    private void ensureMessage() {
        if (!mMessageLoaded) {
            final ViewStub messageStub = findMessageStub();

            if (messageStub != null) {
                messageStub.inflate();
            }

            mMessageContainer = findMessageContainer();
            mIcon = findIcon();
            mPrimaryMessage = findPrimaryMessage();
            mSecondaryMessage = findSecondaryMessage();

            // Makes a click on the message container act as a retry through the same listener as a
            // swipe.
            NLViews.setOnClickListener(mMessageContainer, mOnRetryClickListener);

            updateImage(mIcon, mIconDrawable, mIconResource);
            updateText(mPrimaryMessage, mPrimaryMessageText, mPrimaryMessageResource);
            updateText(mSecondaryMessage, mSecondaryMessageText, mSecondaryMessageResource);
        }
    }

    private final View.OnClickListener mOnRetryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOnRefreshListener != null) {
                mOnRefreshListener.onRefresh();
            }
        }
    };

    /**
     * A positive resId wins; otherwise the drawable, which may be null and so clears the image, is
     * set. A view that is not an ImageView gets the image as its background instead.
     */
    private static void updateImage(View imageView, Drawable drawable, int resId) {
        if (imageView != null) {
            if (imageView instanceof ImageView) {
                if (resId > 0) {
                    ((ImageView) imageView).setImageResource(resId);
                }
                else {
                    ((ImageView) imageView).setImageDrawable(drawable);
                }
            }
            else {
                if (resId > 0) {
                    imageView.setBackgroundResource(resId);
                }
                else {
                    imageView.setBackgroundDrawable(drawable);
                }
            }
        }
    }

    /**
     * Same rule as updateImage: a positive resource id wins, otherwise the text is set, and null
     * clears it.
     */
    private static void updateText(TextView textView, CharSequence text, int resId) {
        if (textView != null) {
            if (resId > 0) {
                textView.setText(resId);
            }
            else {
                textView.setText(text);
            }
        }
    }

}
