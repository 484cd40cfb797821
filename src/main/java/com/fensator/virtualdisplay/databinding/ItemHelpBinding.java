/*
 * Declares the data-binding contract for a help list row: the icon and title views plus one
 * bindable HelpDataItem held in mItem. Every static inflate and bind overload ends in a
 * ViewDataBinding helper with the item_help layout, and the non-deprecated ones supply the default
 * binding component. setItem is abstract, so the concrete binding both stores the item and updates
 * the views, while getItem returns whatever was last stored.
 */
package com.fensator.virtualdisplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fensator.virtualdisplay.R;
import com.fensator.virtualdisplay.app.help.HelpDataItem;

/**
 * This class will be used by the Android Data Binding library to bind layouts
 * and will be instantiated through DataBindingUtil.
 */
public abstract class ItemHelpBinding extends ViewDataBinding {

  @NonNull
  public final ImageView itemHelpIcon;

  @NonNull
  public final TextView itemHelpTitle;

  @Bindable
  protected HelpDataItem mItem;

  /**
   * Only stores the two view references; _localFieldCount goes to ViewDataBinding, which sizes its
   * observable-field tracking by it.
   */
  protected ItemHelpBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView itemHelpIcon, TextView itemHelpTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.itemHelpIcon = itemHelpIcon;
    this.itemHelpTitle = itemHelpTitle;
  }

  @NonNull
  public static ItemHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // inflateInternal inflates R.layout.item_help and creates the binding for it, adding the root
    // to parent only when attachToParent is true.
    return ViewDataBinding.<ItemHelpBinding>inflateInternal(inflater, R.layout.item_help, parent, attachToParent, component);
  }

  @NonNull
  public static ItemHelpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemHelpBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With no parent and no attachment the root gets no container layout parameters, so the caller
    // must attach getRoot itself.
    return ViewDataBinding.<ItemHelpBinding>inflateInternal(inflater, R.layout.item_help, null, false, component);
  }

  public static ItemHelpBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemHelpBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemHelpBinding)bind(component, view, R.layout.item_help);
  }

  public abstract void setItem(@Nullable HelpDataItem item);

  /**
   * Returns null until setItem is called, and afterwards the last value set, which may itself be
   * null.
   */
  @Nullable
  public HelpDataItem getItem() {
    return mItem;
  }
}
