/*
 * Binds the main program header of a video detail screen. The code, name, date with runtime and
 * description go into four text views. The access buttons are handled by an AccessViewHolder built
 * on the same root view. The listener and watching setters only forward to that inner holder.
 */
package com.garlavo.smartphone.ufc.android.ui.widget.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.garlavo.services.bean.NLSProgram;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.ui.widget.listener.OnAccessBtnClickListener;
import com.garlavo.smartphone.ufc.android.util.DateUtil;
import com.garlavo.smartphone.ufc.android.util.ViewUtil;

public class DetailVideoMainItemHolder extends BaseRecyclerViewHolder {

    private final TextView titleView;
    private final TextView nameView;
    private final TextView dateView;
    private final TextView descriptionView;
    private final AccessViewHolder accessHolder;

    public DetailVideoMainItemHolder(View view) {
        super(view);
        titleView = (TextView) findView(R.id.detail_video_master_header_title);
        nameView = (TextView) findView(R.id.detail_video_master_header_name);
        dateView = (TextView) findView(R.id.detail_video_master_header_date);
        descriptionView = (TextView) findView(R.id.detail_video_master_header_des);
        accessHolder = new AccessViewHolder(view);
    }

    public void setAccessListener(OnAccessBtnClickListener listener) {
        accessHolder.setListener(listener);
    }

    public void setAccessWatching(boolean watching) {
        accessHolder.setWatching(watching);
    }

    public void bind(NLSProgram program) {
        // A null program returns early and leaves the views with their previous text.
        if (program == null) {
            return;
        }

        ViewUtil.setText(titleView, program.getProgramCode());
        ViewUtil.setText(nameView, program.getName());
        String date = DateUtil.formatProgramDate(program);
        String dateWithRuntime;
        // A zero runtime written as "0:00" or "00:00" is treated like a missing one. Otherwise the
        // runtime follows the date after a space, so date "D" with "1:05" gives "D (1:05)".
        if (!TextUtils.isEmpty(program.getRuntimeHours()) &&
                !TextUtils.equals(program.getRuntimeHours(), "0:00") &&
                !TextUtils.equals(program.getRuntimeHours(), "00:00")) {
            dateWithRuntime = date + " (" + program.getRuntimeHours() + ")";
        } else {
            dateWithRuntime = date;
        }
        ViewUtil.setText(dateView, dateWithRuntime);
        ViewUtil.setText(descriptionView, program.getDescription());

        accessHolder.bindProgram(program);
    }

}
