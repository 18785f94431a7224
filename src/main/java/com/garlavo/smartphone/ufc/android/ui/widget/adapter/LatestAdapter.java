/*
 * Builds the mixed list of a Latest feed from video programs and news items; setData and
 * appendPrograms keep the adapter's own copies, rebuild mergedItems and redraw every row. The
 * merged list puts programs before news, can be sorted newest first, and can get Integer
 * placeholders that become banner ad rows when interleaving is on and an ad unit id is given.
 * Content rows are LatestViewHolder instances whose clicks go through itemForwardingListener,
 * which records the clicked row for highlighting before passing the event on. Ad rows are paused
 * and resumed as they leave and enter the window.
 */
package com.garlavo.smartphone.ufc.android.ui.widget.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdSize;
import com.garlavo.app.core.application.manager.DeviceManager;
import com.garlavo.app.core.util.NLServiceDateUtil;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.bean.News;
import com.garlavo.smartphone.ufc.android.ui.fragment.impl.latest.BaseLatestVideoFragment;
import com.garlavo.smartphone.ufc.android.ui.widget.InlineVideoRecyclerViewLayout;
import com.garlavo.smartphone.ufc.android.ui.widget.listener.OnNewsItemClickListener;
import com.garlavo.smartphone.ufc.android.ui.widget.listener.RelatedVideoListener;
import com.garlavo.smartphone.ufc.android.ui.widget.viewholder.AdsViewHolder;
import com.garlavo.smartphone.ufc.android.ui.widget.viewholder.BaseRecyclerViewHolder;
import com.garlavo.smartphone.ufc.android.ui.widget.viewholder.LatestViewHolder;
import com.garlavo.smartphone.ufc.android.util.DateUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class LatestAdapter extends BaseRecyclerAdapter {

    private FragmentActivity activity;

    private List<NLSProgram> programs;

    private List<News.NewsItem> newsItems;

    /**
     * Holds NLSProgram, News.NewsItem and Integer ad placeholders in adapter-position order; it is
     * null when both source lists are empty.
     */
    private List<Object> mergedItems;

    private final boolean sortByDate;
    private final boolean interleaveAds;
    private final String adUnitId;

    private OnLatestItemClickListener itemClickListener;

    private BaseLatestVideoFragment.OnAttachWindowListener attachWindowListener;

    /**
     * Records the clicked row through indexOf on mergedItems, which counts ad placeholders too, so
     * the index matches the adapter position. indexOf gives -1 when the item is absent, and then
     * no row is highlighted. No notify happens here, so the highlight moves only when rows are
     * next bound.
     */
    private final OnLatestItemClickListener itemForwardingListener = new OnLatestItemClickListener() {
        @Override
        public void onNewsItemClick(News.NewsItem item) {
            selectedPosition = mergedItems.indexOf(item);
            if (itemClickListener != null) {
                itemClickListener.onNewsItemClick(item);
            }
        }

        @Override
        public void onRelatedVideoViewClick(NLSProgram program, InlineVideoRecyclerViewLayout.InlineVideoHolder holder) {
            selectedPosition = mergedItems.indexOf(program);
            if (itemClickListener != null) {
                itemClickListener.onRelatedVideoViewClick(program, holder);
            }
        }

        // Share clicks and plain related-video clicks are forwarded without changing the
        // highlighted row.
        @Override
        public void onNewsItemShareClick(News.NewsItem item) {
            if (itemClickListener != null) {
                itemClickListener.onNewsItemShareClick(item);
            }
        }

        @Override
        public void onRelatedVideoClick(NLSProgram program) {
            if (itemClickListener != null) {
                itemClickListener.onRelatedVideoClick(program);
            }
        }
    };

    /**
     * Starts at 0, so the first row is highlighted until a news item or a related-video view is
     * clicked.
     */
    private int selectedPosition;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((BaseRecyclerViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        handleAttached((BaseRecyclerViewHolder) holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        handleDetached((BaseRecyclerViewHolder) holder);
    }

    public LatestAdapter(final FragmentActivity activity, boolean sortByDate,
                         String adUnitId, boolean interleaveAds) {
        super(activity);
        this.adUnitId = adUnitId;
        this.sortByDate = sortByDate;
        this.interleaveAds = interleaveAds;
        // The adapter owns these lists, so clearing them in setData never touches the caller's
        // lists.
        this.programs = new ArrayList<>();
        this.newsItems = new ArrayList<>();
        this.activity = activity;
        this.selectedPosition = 0;
    }

    public void setItemClickListener(OnLatestItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setAttachWindowListener(BaseLatestVideoFragment.OnAttachWindowListener
                                                attachWindowListener) {
        this.attachWindowListener = attachWindowListener;
    }

    public void setData(List<NLSProgram> programs, List<News.NewsItem> newsItems) {
        // Both lists are emptied first, so a null argument leaves that kind of item out entirely
        // rather than keeping the old ones.
        this.programs.clear();
        this.newsItems.clear();
        if (programs != null) {
            this.programs.addAll(programs);
        }
        if (newsItems != null) {
            this.newsItems.addAll(newsItems);
        }
        this.mergedItems = buildItems();
        notifyDataSetChanged();
    }

    /**
     * Earlier programs are kept. The full rebuild re-sorts and re-places ad slots across the whole
     * list, so the positions of existing rows can shift.
     */
    public void appendPrograms(List<NLSProgram> programs) {
        if (programs != null) {
            this.programs.addAll(programs);
        }
        this.mergedItems = buildItems();
        notifyDataSetChanged();
    }

    private List<Object> buildItems() {
        List<Object> items = new ArrayList<>();
        if (programs != null) {
            items.addAll(programs);
        }
        if (newsItems != null) {
            items.addAll(newsItems);
        }
        // An empty merge returns null, which getItemCount turns into 0 and getFirstItem into null.
        if (items.size() <= 0) {
            return null;
        }

        if (sortByDate) {
            sortItemsByDate(items);
        }

        // Ad slots are inserted after sorting, so the comparator only ever sees programs and news.
        // An empty ad unit id turns ads off even when interleaveAds is true.
        return interleaveAds && !TextUtils.isEmpty(adUnitId) ? insertAdSlots(items) : items;
    }

    @Override
    public int getItemCount() {
        return mergedItems == null ? 0 : mergedItems.size();
    }

    // 2 = program or news row, 1 = ad row
    @Override
    public int getItemViewType(int position) {
        Object item = mergedItems.get(position);
        // The ad placeholder is the Integer 1, so it falls through to view type 1.
        return item instanceof NLSProgram || item instanceof News.NewsItem ? 2 : 1;
    }

    @NonNull
    public BaseRecyclerViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than 2 gets an ad holder, which receives the ad unit id and banner
        // size when it is created.
        if (2 == viewType) {
            return new LatestViewHolder(inflater.inflate(R.layout.item_latest_video, parent, false),
                    activity, DeviceManager.getDefault().isTablet(), itemForwardingListener);
        }
        return new AdsViewHolder(inflater.inflate(R.layout.item_ads, parent, false),
                adUnitId, AdSize.BANNER);
    }

    public void bindItemViewHolder(@NonNull BaseRecyclerViewHolder holder, int position) {
        Object item = mergedItems.get(position);
        // Ad rows need nothing bound here because AdsViewHolder was given its unit id at creation.
        if (item instanceof NLSProgram) {
            LatestViewHolder h = (LatestViewHolder) holder;
            h.bindProgram((NLSProgram) item);
            h.setSelectedBackground(position == selectedPosition);
        } else if (item instanceof News.NewsItem) {
            LatestViewHolder h = (LatestViewHolder) holder;
            h.bind((News.NewsItem) item);
            h.setSelectedBackground(position == selectedPosition);
        }
    }

    public void handleAttached(@NonNull BaseRecyclerViewHolder holder) {
        // The ad is resumed when its row enters the window and paused in handleDetached when it
        // leaves; content rows are reported to the attach listener if one is set.
        if (holder instanceof AdsViewHolder) {
            ((AdsViewHolder)holder).resume();
        }
        if (holder instanceof LatestViewHolder && attachWindowListener != null) {
            attachWindowListener.onAttached((LatestViewHolder) holder);
        }
    }

    public void handleDetached(@NonNull BaseRecyclerViewHolder holder) {
        if (holder instanceof AdsViewHolder) {
            ((AdsViewHolder)holder).pause();
        }
        if (holder instanceof LatestViewHolder && attachWindowListener != null) {
            attachWindowListener.onDetached((LatestViewHolder) holder);
        }
    }

    // An ad placeholder follows the first item and every third item
    private static List<Object> insertAdSlots(List<Object> inputs) {
        List<Object> items = null;
        if (inputs != null && inputs.size() > 0) {
            items = new ArrayList<>();
            for (int i = 0; i < inputs.size(); i++) {
                Object obj = inputs.get(i);
                items.add(obj);
                // Example: inputs A, B, C, D, E give A, ad, B, C, D, ad, E, with ads after indices
                // 0 and 3. Seven inputs would also get an ad after index 6.
                if (i == 0 || i % 3 == 0) {
                    items.add(1);
                }
            }
        }
        return items;
    }

    // Newest first
    private static void sortItemsByDate(List<Object> items) {
        if (items == null || items.size() <= 0) {
            return;
        }
        // An earlier date returns 1, so it sorts later and the newest item comes first.
        // Collections.sort is stable, so items with equal dates keep the programs-before-news
        // order from buildItems.
        Collections.sort(items, (o1, o2) -> {
            Date d1, d2;
            if (o1 instanceof News.NewsItem) {
                d1 = DateUtil.getNewsPubDate((News.NewsItem) o1);
                if (o2 instanceof News.NewsItem) {
                    d2 = DateUtil.getNewsPubDate((News.NewsItem) o2);
                } else {
                    d2 = NLServiceDateUtil.getProgramDate((NLSProgram) o2);
                }
            } else {
                d1 = NLServiceDateUtil.getProgramDate((NLSProgram) o1);
                if (o2 instanceof News.NewsItem) {
                    d2 = DateUtil.getNewsPubDate((News.NewsItem) o2);
                } else {
                    d2 = NLServiceDateUtil.getProgramDate((NLSProgram) o2);
                }
            }

            // An item without a date sorts after every dated item.
            if (d1 == null || d2 == null) {
                // Example: d1 null and d2 set give 1, placing o1 after o2; two undated items
                // compare equal.
                return d1 == null ? (d2 == null ? 0 : 1) : -1;
            } else if (d1.before(d2)) {
                return 1;
            } else if (d1.after(d2)) {
                return -1;
            } else{
                return 0;
            }
        });
    }

    public Object getFirstItem() {
        // Ad placeholders are only inserted after a content item, so the first entry, when
        // present, is a program or a news item.
        return mergedItems != null && mergedItems.size() > 0 ? mergedItems.get(0) : null;
    }

    /**
     * Combines the news and related-video callbacks so one listener can receive every click from a
     * LatestViewHolder.
     */
    public interface OnLatestItemClickListener extends
            OnNewsItemClickListener, RelatedVideoListener {
    }
}
