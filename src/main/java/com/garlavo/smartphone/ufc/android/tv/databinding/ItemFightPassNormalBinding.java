/*
 * Abstract base for a fight-pass item binding whose whole view is one TVCommonRecyclerItemView,
 * exposed as a public field, together with the bindable item and listener that the subclass binds
 * to it.
 */
package com.garlavo.smartphone.ufc.android.tv.databinding;

import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.annotation.NonNull;
import android.view.View;

import com.garlavo.smartphone.ufc.android.bean.fightpass.BaseFightPassItem;
import com.garlavo.smartphone.ufc.android.tv.ui.widget.TVCommonRecyclerItemView;
import com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener;

public abstract class ItemFightPassNormalBinding extends ViewDataBinding {
  @NonNull
  public final TVCommonRecyclerItemView itemView;
  @Bindable
  protected BaseFightPassItem item;
  @Bindable
  protected DataBindingListener listener;

  protected ItemFightPassNormalBinding(DataBindingComponent bindingComponent,
      View root, int localFieldCount, TVCommonRecyclerItemView itemView) {
    // localFieldCount goes straight to ViewDataBinding.
    super(bindingComponent, root, localFieldCount);
    this.itemView = itemView;
  }
}
