/*
 * Base view holder whose helpers forward to NLViews and ViewUtil, so subclasses can find and fill
 * views inside itemView by id.
 */
package com.garlavo.smartphone.ufc.android.ui.widget.viewholder;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garlavo.app.core.ui.widget.NLImageView;
import com.garlavo.engine.ui.util.NLViews;
import com.garlavo.smartphone.ufc.android.util.ViewUtil;

public class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {

    public BaseRecyclerViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The cast is unchecked, so T is decided at the call site; if the id and the expected type
     * don't match, the ClassCastException appears where the result is assigned.
     */
    public <T extends View> T findView(int id) {
        return (T) NLViews.findViewById(itemView, id);
    }

    public void setViewVisible(View view, boolean value) {
        ViewUtil.setViewVisible(view, value);
    }

    public void setViewClickListener(View view, View.OnClickListener onClickListener) {
        ViewUtil.setOnClick(view, onClickListener);
    }

    /**
     * setText and setTextValue both go through ViewUtil.setText; setLocalizedText takes a
     * localization key.
     */
    public void setText(TextView textView, CharSequence text) {
        ViewUtil.setText(textView, text);
    }

    public void setTextValue(TextView textView, CharSequence text) {
        ViewUtil.setText(textView, text);
    }

    public void setLocalizedText(TextView textView, String text) {
        ViewUtil.setLocalizedText(textView, text);
    }

    public void setImageUrl(NLImageView imageView, String url) {
        ViewUtil.setImageUrl(imageView, url);
    }
}
