/*
 * Declares the data-binding contract for a scan result row: the connect button, device image,
 * MAC-and-signal text and name text, plus two bindable values, a ScanEventListener and a Device.
 * The static inflate and bind overloads end in ViewDataBinding helpers with the item_scan layout,
 * and the non-deprecated ones use the default binding component. setEventListener and setDevice
 * are abstract, so the concrete binding records which value changed and schedules a rebind, while
 * the getters return the last value set.
 */
package com.fensator.virtualdisplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fensator.virtualdisplay.R;
import com.fensator.virtualdisplay.app.scan.ScanEventListener;
import com.fensator.virtualdisplay.domain.model.Device;
import com.google.android.material.button.MaterialButton;

/**
 * This class will be used by the Android Data Binding library to bind layouts
 * and will be instantiated through DataBindingUtil.
 */
public abstract class ItemScanBinding extends ViewDataBinding {

  @NonNull
  public final MaterialButton deviceConnect;

  @NonNull
  public final ImageView deviceImage;

  @NonNull
  public final TextView deviceMacSignal;

  @NonNull
  public final AppCompatTextView deviceName;

  @Bindable
  protected ScanEventListener mEventListener;

  @Bindable
  protected Device mDevice;

  /**
   * Stores the four view references in argument order; the concrete binding decides which mapped
   * slot feeds each one.
   */
  protected ItemScanBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton deviceConnect, ImageView deviceImage, TextView deviceMacSignal,
      AppCompatTextView deviceName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.deviceConnect = deviceConnect;
    this.deviceImage = deviceImage;
    this.deviceMacSignal = deviceMacSignal;
    this.deviceName = deviceName;
  }

  @NonNull
  public static ItemScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<ItemScanBinding>inflateInternal(inflater, R.layout.item_scan, parent, attachToParent, component);
  }

  @NonNull
  public static ItemScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemScanBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With no parent and no attachment the root gets no container layout parameters, so the caller
    // must attach getRoot itself.
    return ViewDataBinding.<ItemScanBinding>inflateInternal(inflater, R.layout.item_scan, null, false, component);
  }

  public static ItemScanBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemScanBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemScanBinding)bind(component, view, R.layout.item_scan);
  }

  public abstract void setEventListener(@Nullable ScanEventListener eventListener);

  /**
   * Null until setEventListener is called; with a null listener the concrete binding ignores
   * connect clicks.
   */
  @Nullable
  public ScanEventListener getEventListener() {
    return mEventListener;
  }

  public abstract void setDevice(@Nullable Device device);

  /**
   * The last device set, possibly null; the concrete binding passes it unchanged to the listener
   * on a click.
   */
  @Nullable
  public Device getDevice() {
    return mDevice;
  }
}
