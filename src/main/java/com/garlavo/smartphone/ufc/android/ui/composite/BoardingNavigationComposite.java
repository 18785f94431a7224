/*
 * Drives the back and next buttons, the title and the page indicator of a three-page boarding
 * pager. Each page selection, and the pager's current item at construction, goes through
 * updateForPage. That method records the page, enables back everywhere except the first page, and
 * sets the title and the next label. Next advances the pager until page 2, where it calls the
 * callback's onFinished instead. All labels are localized and uppercased.
 */
package com.garlavo.smartphone.ufc.android.ui.composite;

import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations.NLLocalization;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.ui.activity.impl.BoardingActivity;
import com.garlavo.smartphone.ufc.android.ui.widget.ViewPagerIndicator;

import java.util.Locale;

public class BoardingNavigationComposite implements ViewPager.OnPageChangeListener,
        View.OnClickListener {

    private ViewPagerIndicator indicator;

    private TextView backButton;

    private TextView nextButton;

    private TextView titleView;

    private ViewPager viewPager;

    /**
     * The last page given to updateForPage; onClick reads it to decide whether next finishes the
     * flow.
     */
    private int currentPage;

    private Callback callback;

    public BoardingNavigationComposite(BoardingActivity activity, ViewPager viewPager, Callback
            callback) {
        this.callback = callback;
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);

        indicator = (ViewPagerIndicator) activity.findViewById(R.id.indicator);
        indicator.setViewPager(viewPager);

        backButton = (TextView) activity.findViewById(R.id.back);
        backButton.setOnClickListener(this);
        backButton.setText(localizeUpper("nl.p.follow.back"));

        nextButton = (TextView) activity.findViewById(R.id.next);
        nextButton.setOnClickListener(this);
        nextButton.setText(localizeUpper("nl.ui.next"));

        titleView = (TextView) activity.findViewById(R.id.title);

        updateForPage(viewPager.getCurrentItem());
    }

    /**
     * Clears the indicator's link to the pager.
     */
    public void detach() {
        indicator.setViewPager(null);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        updateForPage(position);
    }

    /**
     * The next label is reset on every call, so moving back from page 2 replaces "done" with
     * "next". Positions other than 0, 1 and 2 keep the previous title.
     */
    private void updateForPage(int position) {
        currentPage = position;
        backButton.setEnabled(position != 0);
        nextButton.setText(localizeUpper("nl.ui.next"));
        //Update the title text
        switch (position) {
            case 0:
                titleView.setText(localizeUpper("nl.p.authentication" + ".fightpass" +
                        ".choosefighters"));
                break;
            case 1:
                titleView.setText(localizeUpper("nl.p.authentication" + ".fightpass" +
                        ".pickthings"));
                break;
            case 2:
                titleView.setText(localizeUpper("nl.p.authentication" + ".fightpass" +
                        ".selectfighttype"));
                nextButton.setText(localizeUpper("nl.ui.done"));
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                break;
            case R.id.next:
                if (currentPage == 2) {
                    callback.onFinished();
                } else {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                }
                break;
        }
    }

    /**
     * Locale.US keeps the uppercasing independent of the device locale, for example the Turkish
     * dotted i. An empty or null value is returned unchanged.
     */
    private static String localizeUpper(String key){
        String value = NLLocalization.getString(key);
        if (!TextUtils.isEmpty(value)) {
            value = value.toUpperCase(Locale.US);
        }
        return value;
    }

    public interface Callback {
        void onFinished();
    }
}
