/*
 * Binds a fighter card that wraps an included common-fighter layout in a clickable
 * ShadowOverlayContainer. The fighter is not drawn here; it is pushed down to the included
 * binding, whose pending work runs at the end of every pass of this one. The item and the listener
 * are only read when the container is clicked. Each setter stores its value, ORs a bit into
 * dirtyFlags and requests a rebind. invalidateAll marks both this binding and the included one,
 * and hasPendingBindings reports pending work in either.
 */
package com.garlavo.smartphone.ufc.android.tv.databinding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.ShadowOverlayContainer;
import android.util.SparseIntArray;
import android.view.View;

import com.garlavo.smartphone.ufc.android.bean.fightpass.BaseFightPassItem;
import com.garlavo.smartphone.ufc.android.tv.R;
import com.garlavo.smartphone.ufc.android.tv.generated.callback.OnClickListener;
import com.garlavo.smartphone.ufc.android.tv.ui.bean.UIFighter;
import com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener;

public class ItemFightPassFighterBindingImpl extends ItemFightPassFighterBinding implements
    OnClickListener.Listener {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts includedLayouts = new ViewDataBinding.IncludedLayouts(2);
  @Nullable
  private static final SparseIntArray sparseIntArray;

  static {
    includedLayouts.setIncludes(0, new String[]{"item_common_fighter"}, new int[]{1},
        new int[]{R.layout.item_common_fighter});
    sparseIntArray = null;
  }

  @Nullable
  private final android.view.View.OnClickListener clickListener;
  @NonNull
  private final ShadowOverlayContainer container;
  // bit 0: commonFighter, bit 1: listener, bit 2: item, bit 3: fighter, bit 4: full rebind
  private long dirtyFlags = -1L;

  public ItemFightPassFighterBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2,
        includedLayouts, sparseIntArray));
  }

  private ItemFightPassFighterBindingImpl(DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    // The 1 makes ViewDataBinding track one local field, and onFieldChange treats its id 0 as the
    // common-fighter binding.
    super(bindingComponent, root, 1,
        (ItemCommonFighterBinding) bindings[1]);
    this.container = ((ShadowOverlayContainer) bindings[0]);
    this.container.setTag(null);
    setRootTag(root);
    this.clickListener = new OnClickListener(this, 1);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Bit 4 is inside both masks below, 0x18 for the fighter and 0x10 for the click listener.
      // The included binding is invalidated too, so its own views are redrawn in the same pass.
      this.dirtyFlags = 16L;
    }
    this.commonFighter.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (this.dirtyFlags != 0L) {
        return true;
      }
    }
    // Checked outside this lock: pending work in the included binding also counts, since
    // executeBindings flushes it.
    if (this.commonFighter.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Ids 4, 2 and 1 select the listener, the item and the fighter; any other id returns false.
    if (4 == variableId) {
      setListener((DataBindingListener) variable);
    } else if (2 == variableId) {
      setItem((BaseFightPassItem) variable);
    } else if (1 == variableId) {
      setFighter((UIFighter) variable);
    } else {
      return false;
    }
    return true;
  }

  public void setListener(@Nullable DataBindingListener listener) {
    this.listener = listener;
    synchronized (this) {
      // Bit 1 appears in no mask, so a new listener changes no view; onViewClick reads it when a
      // click comes.
      this.dirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(4);
    super.requestRebind();
  }

  public void setItem(@Nullable BaseFightPassItem item) {
    this.item = item;
    synchronized (this) {
      // Bit 2 is likewise unused by executeBindings, because the item is only handed to the
      // listener on click.
      this.dirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(2);
    super.requestRebind();
  }

  public void setFighter(@Nullable UIFighter fighter) {
    this.fighter = fighter;
    synchronized (this) {
      // For example, flags 0x8 give 0x8 & 0x18 = 8, so the fighter is passed to the included
      // binding, and 0x8 & 0x10 = 0, so the click listener is left alone.
      this.dirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(1);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    if (localFieldId != 0) {
      return false;
    }
    return onCommonFighterChanged((ItemCommonFighterBinding) object, fieldId);
  }

  private boolean onCommonFighterChanged(ItemCommonFighterBinding commonFighter,
      int fieldId) {
    // Only field id 0 is handled. It sets bit 0, which no mask in executeBindings tests, so it
    // only keeps hasPendingBindings true until the next pass, and that pass still runs
    // executeBindingsOn on the included binding.
    if (fieldId != 0) {
      return false;
    }
    synchronized (this) {
      this.dirtyFlags |= 0x1L;
      return true;
    }
  }

  @Override
  protected void executeBindings() {
    long flags;
    synchronized (this) {
      flags = this.dirtyFlags;
      this.dirtyFlags = 0L;
    }
    DataBindingListener currentListener = this.listener;
    BaseFightPassItem currentItem = this.item;
    UIFighter currentFighter = this.fighter;
    if ((flags & 0x18) != 0L) {
      this.commonFighter.setFighter(currentFighter);
    }
    if ((flags & 0x10) != 0L) {
      this.container.setOnClickListener(this.clickListener);
    }
    // Runs on every pass whatever the flags, so changes queued in the included binding, including
    // a fighter just set above, are applied now.
    executeBindingsOn(this.commonFighter);
  }

  @Override
  public final void onViewClick(int sourceId, View view) {
    DataBindingListener currentListener = this.listener;
    BaseFightPassItem currentItem = this.item;
    if (currentListener != null) {
      // A null item is still passed, and with no listener the click does nothing.
      currentListener.onBind(currentItem, view);
    }
  }
}
