/*
 * Abstract base for a fighter card binding. It exposes the included common-fighter binding and
 * keeps the bindable listener, item and fighter that the subclass stores, pushes down and reads on
 * click.
 */
package com.garlavo.smartphone.ufc.android.tv.databinding;

import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.annotation.NonNull;
import android.view.View;

import com.garlavo.smartphone.ufc.android.bean.fightpass.BaseFightPassItem;
import com.garlavo.smartphone.ufc.android.tv.ui.bean.UIFighter;
import com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener;

public abstract class ItemFightPassFighterBinding extends ViewDataBinding {
  @NonNull
  public final ItemCommonFighterBinding commonFighter;
  @Bindable
  protected DataBindingListener listener;
  @Bindable
  protected BaseFightPassItem item;
  @Bindable
  protected UIFighter fighter;

  protected ItemFightPassFighterBinding(DataBindingComponent bindingComponent,
      View root, int localFieldCount, ItemCommonFighterBinding commonFighter) {
    super(bindingComponent, root, localFieldCount);
    this.commonFighter = commonFighter;
    // Registers the included binding as contained in this one, so its rebinds are driven from this
    // binding's passes.
    setContainedBinding(this.commonFighter);
  }
}
