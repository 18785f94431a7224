/*
 * Shared RecyclerView adapter and view holder for the fighter list pages. Subclasses supply the
 * layout through createFighterViewHolder, and the adapter registers itself as each holder's click
 * listener. A click travels from the holder back to the adapter, which flips that row's flag in a
 * boolean selection array kept parallel to the fighter list. The adapter then forwards the click
 * to the outer OnItemClickListener and OnItemMultipleSelectListener. setFighters must run before
 * any binding, because it sizes that array; with no list, getItemCount is 0 and nothing is bound.
 */
package com.garlavo.smartphone.ufc.android.ui.fragment.impl.fighters;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlavo.app.core.ui.widget.NLImageView;
import com.garlavo.app.core.ui.widget.NLTextView;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.engine.ui.util.NLViews;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.application.manager.NLImageManager;
import com.garlavo.smartphone.ufc.android.bean.IFighter;
import com.garlavo.smartphone.ufc.android.ui.fragment.BaseTabFragment;
import com.garlavo.smartphone.ufc.android.ui.widget.UFCTextView;
import com.garlavo.smartphone.ufc.android.util.ViewUtil;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Base fragment for the fighter list pages.
 */
public abstract class BaseFighterFragment extends BaseTabFragment {
    /**
     * Holds the fighter list and one selection flag per row. Both listeners are optional, and each
     * is called only when it has been set.
     */
    public abstract static class BaseFighterAdapter extends RecyclerView.Adapter implements BaseFighterViewHolder.OnItemClickListenerInner {
        protected LayoutInflater inflater;
        private ArrayList<IFighter> fighters;
        /**
         * Indexed by adapter position and expected to have the same length as fighters; it is
         * sized by setFighters and replaced by setSelections.
         */
        private boolean[] selections;

        public BaseFighterAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        private OnItemClickListener clickListener;

        public void setOnItemClickListener(OnItemClickListener clickListener) {
            this.clickListener = clickListener;
        }

        private OnItemMultipleSelectListener multiSelectListener;

        public void setOnItemMultipleSelectListener(OnItemMultipleSelectListener multiSelectListener) {
            this.multiSelectListener = multiSelectListener;
        }

        public void setFighters(ArrayList<IFighter> fighters) {
            this.fighters = fighters;
            // The array is sized after fighters is assigned, so its length matches the new list,
            // and every earlier selection is cleared. A null list gives a zero-length array.
            selections = new boolean[getItemCount()];
        }

        /**
         * The array is kept only when a list is present and the lengths match; otherwise the call
         * does nothing. The caller's array is stored by reference, so later writes to it change
         * what rows show.
         */
        public void setSelections(boolean selections[]) {
            if (fighters != null && selections != null && fighters.size() == selections.length) {
                this.selections = selections;
            }
        }

        @Override
        public int getItemCount() {
            return fighters != null ? fighters.size() : 0;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @NonNull
        public BaseFighterViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
            // Each holder reports its clicks to this adapter, which owns the selection state.
            BaseFighterViewHolder holder = createFighterViewHolder(inflater, parent, viewType);
            holder.setClickListener(this);
            return holder;
        }

        public abstract BaseFighterViewHolder createFighterViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType);

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindHolder((BaseFighterViewHolder) holder, position);
        }

        /**
         * Position and selection are pushed into the holder after bind so that a later click
         * reports the right row and flag.
         */
        public void bindHolder(@NonNull BaseFighterViewHolder holder, int position) {
            IFighter fighter = getFighter(position);
            if (fighter != null) {
                holder.bind(fighter);
                holder.setPosition(position);
                holder.setSelected(selections[position]);
            }
        }

        /**
         * The flag is flipped before the listeners run, so both see the new state. For example, a
         * row at false becomes true, and the multi-select listener receives true.
         */
        @Override
        public void onItemClick(BaseFighterViewHolder vh, IFighter fighter, int position) {
            boolean newSelection = !selections[position];
            selections[position] = newSelection;
            vh.setSelected(newSelection);

            if (clickListener != null) {
                clickListener.onItemClick(fighter, position);
            }

            if (multiSelectListener != null) {
                multiSelectListener.onItemMultipleSelect(fighter, position, newSelection);
            }
        }

        /**
         * Defers to RecyclerView's default, so every row shares one view type.
         */
        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        /**
         * Returns null only when no list was set; an index outside the list throws from
         * ArrayList.get.
         */
        public IFighter getFighter(int position) {
            return fighters != null ? fighters.get(position) : null;
        }
    }

    /**
     * Every field except championLabel is null-checked in bind, so only label_champion must exist
     * in a subclass's layout.
     */
    public static class BaseFighterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final NLImageView image;
        final NLTextView championLabel;
        final TextView classTypeView;
        public final UFCTextView pfpView;
        final TextView firstNameView;
        final TextView lastNameView;
        final TextView nickNameView;
        public final TextView recordView;
        public final TextView rankView;
        protected static final String LEFT_30 = "left30";
        protected static final String LEFT_70 = "left70";

        private int position;
        private boolean selected;
        /**
         * Captured in bind and setPosition so that onClick can hand them back to the adapter.
         */
        private IFighter fighter;
        private OnItemClickListenerInner clickListener;

        public BaseFighterViewHolder(View view) {
            super(view);

            image = (NLImageView) view.findViewById(R.id.image);
            championLabel = (NLTextView) view.findViewById(R.id.label_champion);
            classTypeView = (TextView) view.findViewById(R.id.class_type);
            pfpView = (UFCTextView) view.findViewById(R.id.pfp);
            firstNameView = (TextView) view.findViewById(R.id.first_name);
            lastNameView = (TextView) view.findViewById(R.id.last_name);
            nickNameView = (TextView) view.findViewById(R.id.nick_name);
            recordView = (TextView) view.findViewById(R.id.record);
            rankView = (TextView) view.findViewById(R.id.rank);
            championLabel.setLocalizationText("nl.p.fighters.champion");

            // This runs inside the base constructor, so an override must not rely on fields that a
            // subclass initialises later.
            if (getClickTarget() != null) {
                getClickTarget().setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onItemClick(this, fighter, position);
            }
        }

        public void setClickListener(OnItemClickListenerInner clickListener) {
            this.clickListener = clickListener;
        }

        /**
         * A null fighter returns at once and leaves the previous row's content in place.
         */
        public void bind(IFighter fighter) {
            if (fighter == null) {
                return;
            }
            championLabel.refreshText();
            this.fighter = fighter;

            NLViews.setVisible(championLabel, fighter.isChamp());
            if (classTypeView != null) {
                classTypeView.setText(formatName(fighter.getWeightClass()));
                NLViews.setVisible(classTypeView, !TextUtils.isEmpty(fighter.getWeightClass()));
            }
            if (pfpView != null) {
                final String pfp = fighter.getPfp();
                if (pfp != null && !pfp.trim().isEmpty()) {
                    // The lambda captures the trimmed-checked pfp and fills it into the localized
                    // template each time the view resolves its text.
                    pfpView.setLocalizationFunction(() -> ViewUtil.formatText(
                            ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fighters.pfp"),
                            pfp));
                    NLViews.setVisible(pfpView, true);
                } else {
                    NLViews.setVisible(pfpView, false);
                }
            }
            if (firstNameView != null) {
                firstNameView.setText(formatName(fighter.getFirstName()));
            }
            if (lastNameView != null) {
                lastNameView.setText(formatName(fighter.getLastName()));
            }
            if (nickNameView != null) {
                // A nickname such as "bones" becomes "BONES" inside double quotes; an empty
                // nickname gives an empty string with no quotes.
                nickNameView.setText(formatWrapped(fighter.getNickName(), "\"", "\""));
            }
            if (recordView != null) {
                recordView.setText(fighter.getRecord());
            }
            if (rankView != null) {
                // A rank of "3" shows as "#3". The rank view is hidden for champions whatever the
                // rank value is.
                if (!TextUtils.isEmpty(fighter.getRank())) {
                    rankView.setText("#" + fighter.getRank());
                } else {
                    rankView.setText("");
                }
                rankView.setVisibility(fighter.isChamp() ? View.GONE : View.VISIBLE);
            }
        }

        protected void setPosition(int position) {
            this.position = position;
        }

        /**
         * Only stores the flag; this class changes no view when selection changes.
         */
        protected void setSelected(boolean selected) {
            this.selected = selected;
        }

        protected View getClickTarget() {
            return itemView;
        }

        /**
         * Locale.US keeps upper-casing the same on every device locale; null or empty input gives
         * an empty string.
         */
        final String formatName(String s) {
            if (TextUtils.isEmpty(s)) {
                return "";
            }

            return s.toUpperCase(Locale.US);
        }

        final String formatWrapped(String s, String prefix, String postfix) {
            if (TextUtils.isEmpty(s)) {
                return "";
            }

            return prefix + s.toUpperCase(Locale.US) + postfix;
        }

        /**
         * An image is requested only when the fighter has both a link name and an id; wpd is
         * passed to NLImageManager unchanged.
         */
        protected final void loadImage(IFighter fighter, String wpd) {
            if (image != null && !TextUtils.isEmpty(fighter.getLinkName()) && !TextUtils.isEmpty(fighter.getId())) {
                image.setUrl(NLImageManager.getFighterImageUrl(fighter, wpd));
            }
        }

        interface OnItemClickListenerInner {
            void onItemClick(BaseFighterViewHolder vh, IFighter fighter, int position);
        }
    }

    /**
     * A base interface used from BaseFighterFragment to be listened. All subclasses of BaseFighterFragment may provide
     * an implementation for this outside world.
     */
    public interface OnItemClickListener {
        /**
         * to inform the outside world that a fighter item has been clicked.
         *
         * @param fighter      the fighter bounded to the item which is clicked by user.
         * @param indexInClass the adapter position of the clicked item.
         */
        void onItemClick(IFighter fighter, int indexInClass);
    }

    /**
     * Receives the row's selection state after the adapter has toggled it.
     */
    public interface OnItemMultipleSelectListener {
        void onItemMultipleSelect(IFighter fighter, int indexInClass, boolean isSelected);
    }
}
