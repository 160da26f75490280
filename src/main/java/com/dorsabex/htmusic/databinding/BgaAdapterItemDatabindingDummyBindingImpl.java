package com.dorsabex.htmusic.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

/**
 * The binding of layout bga_adapter_item_databinding_dummy, which declares no views or variables to bind.
 */
public class BgaAdapterItemDatabindingDummyBindingImpl extends ViewDataBinding {
  public BgaAdapterItemDatabindingDummyBindingImpl(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root);
  }
}
