/*
 * Binds the left_view_type layout's device_connected text, device_type text and device_type_screen
 * image, all found under a host view rather than under a root of the layout's own. inflate adds
 * the layout's views straight into the given parent and then binds against that parent, so getRoot
 * returns the parent and not a view from the layout.
 */
package com.fensator.virtualdisplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fensator.virtualdisplay.R;

public final class LeftViewTypeBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView deviceConnected;

  @NonNull
  public final TextView deviceType;

  @NonNull
  public final ImageView deviceTypeScreen;

  private LeftViewTypeBinding(@NonNull View rootView, @NonNull TextView deviceConnected,
      @NonNull TextView deviceType, @NonNull ImageView deviceTypeScreen) {
    this.rootView = rootView;
    this.deviceConnected = deviceConnected;
    this.deviceType = deviceType;
    this.deviceTypeScreen = deviceTypeScreen;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LeftViewTypeBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // @NonNull is not enforced at run time, so a null parent is rejected here, before inflating,
    // with a NullPointerException whose message is the argument's name.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to a non-null root, so the layout's views become children
    // of parent and the return value is not needed.
    inflater.inflate(R.layout.left_view_type, parent);
    return bind(parent);
  }

  @NonNull
  public static LeftViewTypeBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one leaves the block with its id.
    int id;
    missingId: {
      id = R.id.device_connected;
      TextView deviceConnected = ViewBindings.findChildViewById(rootView, id);
      if (deviceConnected == null) {
        break missingId;
      }

      id = R.id.device_type;
      TextView deviceType = ViewBindings.findChildViewById(rootView, id);
      if (deviceType == null) {
        break missingId;
      }

      id = R.id.device_type_screen;
      ImageView deviceTypeScreen = ViewBindings.findChildViewById(rootView, id);
      if (deviceTypeScreen == null) {
        break missingId;
      }

      // rootView is kept uncast, so any view that holds the three children can serve as the root,
      // including the parent passed to inflate.
      return new LeftViewTypeBinding(rootView, deviceConnected, deviceType, deviceTypeScreen);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
