/*
 * Binds one live-event card: a FightPassLiveEventItem fills four text views and an image inside a
 * ShadowOverlayContainer, and a click on that container hands the item and the clicked view to a
 * DataBindingListener. Each setter stores its value, ORs one bit into dirtyFlags and requests a
 * rebind. executeBindings then takes a snapshot of the flags, clears them, and updates only the
 * views whose bits are set. The constructor must end with invalidateAll so that the first pass
 * both fills the views and attaches the click listener.
 */
package com.garlavo.smartphone.ufc.android.tv.databinding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.ShadowOverlayContainer;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.garlavo.android.nlwidgetkit.imageview.NLImageView;
import com.garlavo.android.nlwidgetkit.textview.AutoSizeTextView;
import com.garlavo.smartphone.ufc.android.bean.fightpass.FightPassLiveEventItem;
import com.garlavo.smartphone.ufc.android.tv.DataBindingAdapterUtil;
import com.garlavo.smartphone.ufc.android.tv.generated.callback.OnClickListener;
import com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener;

public class ItemFightLiveEventMonBindingImpl extends ItemFightLiveEventMonBinding implements OnClickListener.Listener {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
  @Nullable
  private static final SparseIntArray sparseIntArray = null;
  @Nullable
  private final android.view.View.OnClickListener clickListener;
  // bit 0: listener, bit 1: item, bit 2: full rebind
  private long dirtyFlags = -1L;

  public ItemFightLiveEventMonBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // The count 6 sizes the array of found views, and slots 0 to 5 are cast below into the six
    // view fields.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6,
        includedLayouts, sparseIntArray));
  }

  private ItemFightLiveEventMonBindingImpl(DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    super(bindingComponent, root, 0, (TextView) bindings[4],
        (AutoSizeTextView) bindings[3], (TextView) bindings[2],
        (NLImageView) bindings[1], (ShadowOverlayContainer) bindings[0],
        (TextView) bindings[5]);
    this.primaryText.setTag(null);
    this.autoSizeText.setTag(null);
    this.secondaryText.setTag(null);
    this.imageView.setTag(null);
    this.container.setTag(null);
    this.tertiaryText.setTag(null);
    setRootTag(root);
    // Click wrapper around this binding, whose Listener side is onViewClick; it is attached to the
    // container only on a full rebind.
    this.clickListener = new OnClickListener(this, 1);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Assigns rather than ORs, because bit 2 alone marks a full rebind. The item mask 0x6 in
      // executeBindings also covers bit 2, so the texts, the image and the click listener are all
      // rebound.
      this.dirtyFlags = 4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      // Any set bit counts as pending, including the listener-only bit 0 that executeBindings does
      // not act on.
      if (this.dirtyFlags != 0L) {
        return true;
      }
      return false;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Id 4 routes to the listener and id 2 to the event; any other id stores nothing and returns
    // false. A value of the wrong type fails its cast with ClassCastException.
    if (4 == variableId) {
      setListener((DataBindingListener) variable);
    } else if (2 == variableId) {
      setEvent((FightPassLiveEventItem) variable);
    } else {
      return false;
    }
    return true;
  }

  public void setListener(@Nullable DataBindingListener listener) {
    this.listener = listener;
    synchronized (this) {
      // Bit 0 is in no mask that executeBindings tests, so a new listener rewrites no view;
      // onViewClick reads the listener field at click time, so the change still takes effect.
      this.dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(4);
    super.requestRebind();
  }

  public void setEvent(@Nullable FightPassLiveEventItem event) {
    this.item = event;
    synchronized (this) {
      // Bit 1 falls inside the mask 0x6. For example, flags 0x2 give 0x2 & 0x6 = 2, so every text
      // and the image are rewritten, while 0x2 & 0x4 = 0 leaves the click listener as it was.
      this.dirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(2);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long flags;
    // The snapshot and clear happen under the same lock the setters use, so a bit ORed in after
    // the snapshot survives for the next pass instead of being wiped.
    synchronized (this) {
      flags = this.dirtyFlags;
      this.dirtyFlags = 0L;
    }
    DataBindingListener currentListener = this.listener;
    FightPassLiveEventItem currentItem = this.item;
    String programCode = null;
    long itemChanged = flags & 0x6;
    String title;
    String monDate;
    String imageUrl;
    String location;
    // With a null item, or with no item bit set, every value stays null; a full rebind (flags 4)
    // before any item is set therefore passes null to all five views.
    if ((itemChanged != 0L) && (currentItem != null)) {
      programCode = currentItem.getProgramCode();
      title = currentItem.getTitle();
      monDate = currentItem.getMonDate();
      imageUrl = currentItem.getImageUrl();
      location = currentItem.getLocation();
    } else {
      location = null;
      title = null;
      monDate = null;
      imageUrl = null;
    }
    if (itemChanged != 0L) {
      // The date goes to primaryText, the title to autoSizeText, the program code to secondaryText
      // and the location to tertiaryText, while the image URL is handed to
      // DataBindingAdapterUtil.bindImageUrl.
      TextViewBindingAdapter.setText(this.primaryText, monDate);
      TextViewBindingAdapter.setText(this.autoSizeText, title);
      TextViewBindingAdapter.setText(this.secondaryText, programCode);
      DataBindingAdapterUtil.bindImageUrl(this.imageView, imageUrl);
      TextViewBindingAdapter.setText(this.tertiaryText, location);
    }
    // Attached only on a full rebind, since the same clickListener object serves for the binding's
    // whole life.
    if ((flags & 0x4) != 0L) {
      this.container.setOnClickListener(this.clickListener);
    }
  }

  @Override
  public final void onViewClick(int sourceId, View view) {
    DataBindingListener currentListener = this.listener;
    FightPassLiveEventItem currentItem = this.item;
    // The item is passed even when it is null, and with no listener the click is dropped; sourceId
    // is not read.
    if (currentListener != null) {
      currentListener.onBind(currentItem, view);
    }
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Reports no field change as handled, so nothing outside the setters and invalidateAll sets a
    // bit.
    return false;
  }
}
