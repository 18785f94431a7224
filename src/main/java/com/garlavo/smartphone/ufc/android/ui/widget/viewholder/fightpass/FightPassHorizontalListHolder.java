/*
 * Row that hosts a horizontal nested RecyclerView. The adapter is created on the first bindList
 * and reused after that, with each later bind replacing its items and redrawing all of them.
 * viewId and the listener only take effect on the first bind, because later binds pass just the
 * list.
 */
package com.garlavo.smartphone.ufc.android.ui.widget.viewholder.fightpass;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.ui.fragment.impl.fightpass.BaseFightPassItemFragment;
import com.garlavo.smartphone.ufc.android.ui.widget.LinearWrapContentManager;
import com.garlavo.smartphone.ufc.android.ui.widget.adapter.FightPassHorizontalListAdapter;

import java.util.List;

public class FightPassHorizontalListHolder extends RecyclerView.ViewHolder {
    private Context context;
    private RecyclerView recyclerView;
    private FightPassHorizontalListAdapter adapter;

    public FightPassHorizontalListHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        recyclerView = (RecyclerView) itemView.findViewById(R.id.horizontal_list);
        recyclerView.setLayoutManager(new LinearWrapContentManager(this.context, LinearLayoutManager.HORIZONTAL, false));
        itemView.setClickable(false);
    }

    public void bindList(List<?> list, int viewId, BaseFightPassItemFragment.OnHolderItemClickedListener listener) {
        if (adapter == null) {
            adapter = new FightPassHorizontalListAdapter(list, viewId, listener, context);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setItems(list);
            adapter.notifyDataSetChanged();
        }
    }
}
