package com.garlavo.smartphone.ufc.android.ui.widget.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;

import com.garlavo.smartphone.ufc.android.bean.EpgDate;
import com.garlavo.smartphone.ufc.android.presenter.fightpass.EpgPresenter;
import com.garlavo.smartphone.ufc.android.ui.fragment.LiveChannelDayFragment;
import com.garlavo.smartphone.ufc.android.util.DateUtil;
import com.garlavo.toolkit.util.DeviceUtil;
import com.garlavo.toolkit.util.ParseUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * dates and titles are parallel lists. addPage keeps them the same length, and index i in each
 * describes page i.
 */
public class ChannelFragmentPagerAdapter extends BaseFragmentPagerAdapter {

    private final List<EpgDate> dates = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private EpgPresenter presenter;

    @Override public Fragment getItem(int position) {
        return createPageFragment(position);
    }

    public ChannelFragmentPagerAdapter(FragmentManager fm, EpgPresenter presenter) {
        super(fm);
        this.presenter = presenter;
    }

    /**
     * Neither clearPages nor addPage notifies. Callers call notifyDataSetChanged after rebuilding
     * the pages.
     */
    public void clearPages() {
        dates.clear();
        titles.clear();
    }

    public void addPage(EpgDate date, String title) {
        dates.add(date);
        titles.add(title);
    }

    public LiveChannelDayFragment createPageFragment(int position) {
        LiveChannelDayFragment fragment = LiveChannelDayFragment.newInstance(dates.get(position), titles.get(position));
        fragment.setPresenter(presenter);
        return fragment;
    }

    @Override public int getCount() {
        return dates.size();
    }

    @Override public CharSequence getPageTitle(int position) {
        // For example, "Mon Jan 5" becomes "Mon\nJan 5". On phones, characters 0 to 2 (the day
        // abbreviation in this pattern) are drawn at 1.5 times the size.
        String date = DateUtil.formatDate(dates.get(position).getDate(), "EEE MMM d", false);
        if(!DeviceUtil.isTablet()) {
            // Enlarge the day name on the first line
            Spannable spannable = new SpannableString(date.replaceFirst(" ", "\n"));
            spannable.setSpan(new RelativeSizeSpan(1.5f), 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return spannable;
        } else {
            return date.replaceFirst(" ", "\n");
        }

    }

    @Override
    public long getItemId(int position) {
        // A page is kept under its day, e.g. 20261218, so a page whose day changed gets a new
        // fragment for its date instead of the one made for the old date.
        EpgDate date = dates.get(position);
        return ParseUtil.parseLong(date.getYear() + date.getMonth() + date.getDay(), position);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        if(object instanceof EpgDate) {
            return dates.indexOf(object);
        }
        // Other objects (the page fragments) return POSITION_NONE so they are rebuilt with the
        // current dates. An EpgDate missing from dates yields -1 (POSITION_UNCHANGED) from indexOf.
        return POSITION_NONE;
    }
}
