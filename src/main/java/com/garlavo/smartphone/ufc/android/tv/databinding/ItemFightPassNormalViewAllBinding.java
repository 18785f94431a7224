/*
 * Abstract base for a view-all fight-pass item binding that exposes no views, only the bindable
 * listener and item for a subclass to store and bind.
 */
package com.garlavo.smartphone.ufc.android.tv.databinding;

import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.View;

import com.garlavo.smartphone.ufc.android.bean.fightpass.BaseFightPassItem;
import com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener;

public abstract class ItemFightPassNormalViewAllBinding extends ViewDataBinding {
  @Bindable
  protected DataBindingListener listener;
  @Bindable
  protected BaseFightPassItem item;

  protected ItemFightPassNormalViewAllBinding(DataBindingComponent bindingComponent,
      View root, int localFieldCount) {
    // localFieldCount is passed straight to ViewDataBinding.
    super(bindingComponent, root, localFieldCount);
  }
}
