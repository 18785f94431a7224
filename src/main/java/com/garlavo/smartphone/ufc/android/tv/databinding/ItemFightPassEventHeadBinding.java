/*
 * Abstract base for a header item binding; it declares no views or variables and only forwards its
 * constructor arguments to ViewDataBinding.
 */
package com.garlavo.smartphone.ufc.android.tv.databinding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.View;

public abstract class ItemFightPassEventHeadBinding extends ViewDataBinding {
    protected ItemFightPassEventHeadBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }
}
