/*
 * Binds the fensator_material_drawer_item_divider layout, a LinearLayout root holding one view
 * with id material_drawer_divider. It follows the same path as the other drawer item binding:
 * inflate builds the root, optionally adds it to a parent, then bind checks it.
 */
package com.fensator.virtualdisplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fensator.virtualdisplay.R;

public final class FensatorMaterialDrawerItemDividerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View materialDrawerDivider;

  private FensatorMaterialDrawerItemDividerBinding(@NonNull LinearLayout rootView,
      @NonNull View materialDrawerDivider) {
    this.rootView = rootView;
    this.materialDrawerDivider = materialDrawerDivider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FensatorMaterialDrawerItemDividerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FensatorMaterialDrawerItemDividerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fensator_material_drawer_item_divider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FensatorMaterialDrawerItemDividerBinding bind(@NonNull View rootView) {
    // With only one child there is no labeled block; the missing-id exception is built and thrown
    // inline, with the id's resource name in the message.
    int id = R.id.material_drawer_divider;
    View materialDrawerDivider = ViewBindings.findChildViewById(rootView, id);
    if (materialDrawerDivider == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    // The cast requires rootView to be a LinearLayout. The child is kept as a plain View, so its
    // own class is never checked.
    return new FensatorMaterialDrawerItemDividerBinding((LinearLayout) rootView,
        materialDrawerDivider);
  }
}
