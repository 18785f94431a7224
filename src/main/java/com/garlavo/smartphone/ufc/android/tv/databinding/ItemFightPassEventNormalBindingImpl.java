/*
 * Binds a fight-pass event card: a FightPassLiveEventItem supplies the date, price text, location
 * and description for four text views, and a click on the card container passes the event and the
 * clicked view to a DataBindingListener. Each setter stores its value, ORs a bit into dirtyFlags
 * and requests a rebind. executeBindings takes a snapshot of the flags and clears them, rewrites
 * the texts when the event bit or the full-rebind bit is set, and attaches the click listener only
 * on a full rebind. The constructor's invalidateAll provides that first full rebind.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlavo.smartphone.ufc.android.bean.fightpass.FightPassLiveEventItem;
import com.garlavo.smartphone.ufc.android.tv.generated.callback.OnClickListener;
import com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener;

public class ItemFightPassEventNormalBindingImpl extends ItemFightPassEventNormalBinding implements
    OnClickListener.Listener {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
  @Nullable
  private static final SparseIntArray sparseIntArray = null;
  @Nullable
  private final android.view.View.OnClickListener clickListener;
  @NonNull
  private final RelativeLayout cardLayout;
  @NonNull
  private final TextView priceView;
  // bit 0: listener, bit 1: event, bit 2: full rebind
  private long dirtyFlags = -1L;

  public ItemFightPassEventNormalBindingImpl(
      @Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Six slots: 0 is the root RelativeLayout, 1 the card container, 2 the date, 3 the
    // description, 4 the location and 5 the price.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6,
        includedLayouts, sparseIntArray));
  }

  private ItemFightPassEventNormalBindingImpl(DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    super(bindingComponent, root, 0, (TextView) bindings[2],
        (ShadowOverlayContainer) bindings[1], (TextView) bindings[4],
        (TextView) bindings[3]);
    this.dateView.setTag(null);
    this.cardContainer.setTag(null);
    this.cardLayout = ((RelativeLayout) bindings[0]);
    this.cardLayout.setTag(null);
    this.priceView = ((TextView) bindings[5]);
    this.priceView.setTag(null);
    this.locationView.setTag(null);
    this.descriptionView.setTag(null);
    setRootTag(root);
    // Created once and attached to cardContainer only when bit 2, the full rebind, is set;
    // onViewClick does not read its source id.
    this.clickListener = new OnClickListener(this, 1);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Bit 2 is inside both masks used by executeBindings, 0x6 for the texts and 0x4 for the
      // click listener, so one full rebind does all the work.
      this.dirtyFlags = 4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (this.dirtyFlags != 0L) {
        return true;
      }
      return false;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Ids 4 and 2 select the listener and the event; any other id returns false. A value of the
    // wrong type fails its cast with ClassCastException.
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
      // Bit 0 is tested by neither mask, so a new listener rebinds no view; clicks pick it up
      // because onViewClick reads the field.
      this.dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(4);
    super.requestRebind();
  }

  public void setEvent(@Nullable FightPassLiveEventItem event) {
    this.event = event;
    synchronized (this) {
      // For example, flags 0x2 give 0x2 & 0x6 = 2, so the four texts are rewritten, and 0x2 & 0x4
      // = 0, so the click listener is left alone.
      this.dirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(2);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long flags;
    // Read and cleared under the setters' lock, so a bit set after the snapshot waits for the next
    // pass.
    synchronized (this) {
      flags = this.dirtyFlags;
      this.dirtyFlags = 0L;
    }
    DataBindingListener currentListener = this.listener;
    FightPassLiveEventItem currentEvent = this.event;
    String purchaseStr = null;
    long eventChanged = flags & 0x6;
    String description;
    String location;
    String normalDate;
    // With a null event, or with neither the event bit nor the full-rebind bit set, every string
    // stays null; a full rebind with no event yet therefore gives the four text views null.
    if ((eventChanged != 0L) && (currentEvent != null)) {
      purchaseStr = currentEvent.getPurchaseStr();
      description = currentEvent.getDescription();
      location = currentEvent.getLocation();
      normalDate = currentEvent.getNormalDate();
    } else {
      normalDate = null;
      description = null;
      location = null;
    }
    if (eventChanged != 0L) {
      TextViewBindingAdapter.setText(this.dateView, normalDate);
      // The price view, the one text view not exposed by the base class, gets getPurchaseStr.
      TextViewBindingAdapter.setText(this.priceView, purchaseStr);
      TextViewBindingAdapter.setText(this.locationView, location);
      TextViewBindingAdapter.setText(this.descriptionView, description);
    }
    if ((flags & 0x4) != 0L) {
      this.cardContainer.setOnClickListener(this.clickListener);
    }
  }

  @Override
  public final void onViewClick(int sourceId, View view) {
    DataBindingListener currentListener = this.listener;
    FightPassLiveEventItem currentEvent = this.event;
    if (currentListener != null) {
      // A null event is still passed, and with no listener the click does nothing.
      currentListener.onBind(currentEvent, view);
    }
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable field is tracked, so nothing outside the setters and invalidateAll marks a
    // bit.
    return false;
  }
}
