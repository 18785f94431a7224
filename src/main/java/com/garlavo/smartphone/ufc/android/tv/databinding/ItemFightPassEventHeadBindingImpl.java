/*
 * Binds a header row whose only content is a localized title: the NLTextView is filled from a
 * fixed key, with no variables and no click handling. invalidateAll sets the single dirty bit.
 * executeBindings clears that bit and writes the text, so the title is rebound once per
 * invalidation.
 */
package com.garlavo.smartphone.ufc.android.tv.databinding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlavo.app.core.ui.widget.NLTextView;
import com.garlavo.smartphone.ufc.android.tv.DataBindingAdapterUtil;

public class ItemFightPassEventHeadBindingImpl extends ItemFightPassEventHeadBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
  @Nullable
  private static final SparseIntArray sparseIntArray = null;
  @NonNull
  private final LinearLayout linearLayout;
  @NonNull
  private final NLTextView titleView;
  private long dirtyFlags = -1L;

  public ItemFightPassEventHeadBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // The count 2 covers slot 0, the root LinearLayout, and slot 1, the title view.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2,
        includedLayouts, sparseIntArray));
  }

  private ItemFightPassEventHeadBindingImpl(DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.linearLayout = ((LinearLayout) bindings[0]);
    this.linearLayout.setTag(null);
    this.titleView = ((NLTextView) bindings[1]);
    this.titleView.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Bit 0 is the only flag this binding uses, and nothing else sets it, so after the first
      // pass hasPendingBindings stays false until invalidateAll runs again.
      this.dirtyFlags = 1L;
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
    return true;
  }

  @Override
  protected void executeBindings() {
    long flags;
    synchronized (this) {
      flags = this.dirtyFlags;
      this.dirtyFlags = 0L;
    }
    if ((flags & 0x1) != 0L) {
      // The key string is passed unchanged to bindLocalizedText, and the view is cast to TextView
      // to match that call's parameter type.
      DataBindingAdapterUtil.bindLocalizedText((TextView) this.titleView, "nl.p.fightpass.browse");
    }
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
