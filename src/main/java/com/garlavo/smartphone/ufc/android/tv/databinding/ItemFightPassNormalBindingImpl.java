/*
 * Binds a BaseFightPassItem to a single TVCommonRecyclerItemView, which is also the root view,
 * setting its image, its title, its resume progress and whether that progress is shown. The
 * progress values come from TVFightPassUtil rather than from the item's own getters. Each setter
 * stores its value, ORs a bit into dirtyFlags and requests a rebind. executeBindings takes a
 * snapshot of the flags and clears them, rewrites the item view when the item bit or the
 * full-rebind bit is set, and attaches the click listener only on a full rebind, which the
 * constructor's invalidateAll supplies.
 */
package com.garlavo.smartphone.ufc.android.tv.databinding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.garlavo.smartphone.ufc.android.bean.fightpass.BaseFightPassItem;
import com.garlavo.smartphone.ufc.android.tv.generated.callback.OnClickListener;
import com.garlavo.smartphone.ufc.android.tv.ui.widget.TVCommonRecyclerItemView;
import com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener;
import com.garlavo.smartphone.ufc.android.tv.util.TVFightPassUtil;

public class ItemFightPassNormalBindingImpl extends ItemFightPassNormalBinding implements
    OnClickListener.Listener {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
  @Nullable
  private static final SparseIntArray sparseIntArray = null;
  @Nullable
  private final android.view.View.OnClickListener clickListener;
  // bit 0: listener, bit 1: item, bit 2: full rebind
  private long dirtyFlags = -1L;

  public ItemFightPassNormalBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // One slot, because the root view is itself the item view.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 1,
        includedLayouts, sparseIntArray));
  }

  private ItemFightPassNormalBindingImpl(DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    super(bindingComponent, root, 0, (TVCommonRecyclerItemView) bindings[0]);
    this.itemView.setTag(null);
    setRootTag(root);
    this.clickListener = new OnClickListener(this, 1);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Bit 2 falls in both the item mask 0x6 and the click mask 0x4, so one full rebind sets both
      // the content and the click handling.
      this.dirtyFlags = 4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      boolean pending = false;
      if (this.dirtyFlags != 0L) {
        pending = true;
      }
      return pending;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    if (4 == variableId) {
      setListener((DataBindingListener) variable);
    } else if (2 == variableId) {
      setItem((BaseFightPassItem) variable);
    } else {
      return false;
    }
    return true;
  }

  public void setListener(@Nullable DataBindingListener listener) {
    this.listener = listener;
    synchronized (this) {
      // Bit 0 appears in no mask, so a new listener redraws nothing; onViewClick reads the field
      // on each click.
      this.dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(4);
    super.requestRebind();
  }

  public void setItem(@Nullable BaseFightPassItem item) {
    this.item = item;
    synchronized (this) {
      // For example, flags 0x2 give 0x2 & 0x6 = 2, so all four item view setters run, while 0x2 &
      // 0x4 = 0 skips the click listener.
      this.dirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(2);
    super.requestRebind();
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
    boolean progressVisible = false;
    String imageUrl = null;
    long itemChanged = flags & 0x6;
    String title;
    int progress;
    if (itemChanged != 0L) {
      // Title and image fall back to null for a null item, but the two TVFightPassUtil calls below
      // still run and receive that null.
      if (currentItem != null) {
        title = currentItem.getTitle();
        imageUrl = currentItem.getImageUrl();
      } else {
        title = null;
      }
      progressVisible = TVFightPassUtil.hasWatchedPosition(currentItem);
      progress = TVFightPassUtil.getResumePosition(currentItem);
    } else {
      title = null;
      // These defaults are never shown, because the item view setters below run only when an item
      // bit is set.
      progress = 0;
    }
    if ((flags & 0x4) != 0L) {
      this.itemView.setOnClickListener(this.clickListener);
    }
    if (itemChanged != 0L) {
      this.itemView.setImage(imageUrl);
      this.itemView.setTitle(title);
      this.itemView.setProgress(progress);
      this.itemView.setProgressVisible(progressVisible);
    }
  }

  @Override
  public final void onViewClick(int sourceId, View view) {
    DataBindingListener currentListener = this.listener;
    BaseFightPassItem currentItem = this.item;
    if (currentListener != null) {
      // A null item is still passed, and with no listener nothing happens.
      currentListener.onBind(currentItem, view);
    }
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
