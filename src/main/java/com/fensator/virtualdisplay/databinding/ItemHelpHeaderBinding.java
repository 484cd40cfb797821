/*
 * Declares the data-binding contract for a help list header: it exposes no view fields and carries
 * a single bindable HelpHeaderItem in mItem. Every inflate and bind overload ends in a
 * ViewDataBinding helper with the item_help_header layout, and the non-deprecated ones supply the
 * default binding component. setItem is abstract, so the concrete binding both stores the item and
 * schedules the view update.
 */
package com.fensator.virtualdisplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fensator.virtualdisplay.R;
import com.fensator.virtualdisplay.app.help.HelpHeaderItem;

/**
 * This class will be used by the Android Data Binding library to bind layouts
 * and will be instantiated through DataBindingUtil.
 */
public abstract class ItemHelpHeaderBinding extends ViewDataBinding {

  @Bindable
  protected HelpHeaderItem mItem;

  /**
   * No view references are stored at this level; the concrete binding keeps its own, and
   * _localFieldCount only sizes the library's observable-field tracking.
   */
  protected ItemHelpHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ItemHelpHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemHelpHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // inflateInternal inflates R.layout.item_help_header and adds the root to parent only when
    // attachToParent is true.
    return ViewDataBinding.<ItemHelpHeaderBinding>inflateInternal(inflater, R.layout.item_help_header, parent, attachToParent, component);
  }

  @NonNull
  public static ItemHelpHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemHelpHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and no attachment the root gets no container layout parameters, so the caller
    // must attach getRoot itself.
    return ViewDataBinding.<ItemHelpHeaderBinding>inflateInternal(inflater, R.layout.item_help_header, null, false, component);
  }

  public static ItemHelpHeaderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemHelpHeaderBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemHelpHeaderBinding)bind(component, view, R.layout.item_help_header);
  }

  public abstract void setItem(@Nullable HelpHeaderItem item);

  /**
   * Null until setItem is called, and afterwards the last value set.
   */
  @Nullable
  public HelpHeaderItem getItem() {
    return mItem;
  }
}
