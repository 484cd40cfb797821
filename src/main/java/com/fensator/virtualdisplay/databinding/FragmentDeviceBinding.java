/*
 * Binds the fragment_device layout, a ConstraintLayout root holding a toolbar, a barrier and four
 * of the app's own widgets: Em4View, LeftViewType, MevoView and SlimView. The inflate overloads
 * create the layout and hand its root to bind. bind finds each of the six children by id and keeps
 * them in final fields for callers to use. If any child is missing, bind throws a
 * NullPointerException naming the first absent id, so a binding is either complete or not created
 * at all.
 */
package com.fensator.virtualdisplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fensator.virtualdisplay.R;
import com.fensator.virtualdisplay.widget.FensatorToolbar;
import com.fensator.virtualdisplay.widget.Em4View;
import com.fensator.virtualdisplay.widget.LeftViewType;
import com.fensator.virtualdisplay.widget.MevoView;
import com.fensator.virtualdisplay.widget.SlimView;

public final class FragmentDeviceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Barrier barrier2;

  @NonNull
  public final Em4View em4View;

  @NonNull
  public final LeftViewType leftViewType;

  @NonNull
  public final MevoView mevoView;

  @NonNull
  public final SlimView slimView;

  @NonNull
  public final FensatorToolbar toolbar;

  private FragmentDeviceBinding(@NonNull ConstraintLayout rootView, @NonNull Barrier barrier2,
      @NonNull Em4View em4View, @NonNull LeftViewType leftViewType, @NonNull MevoView mevoView,
      @NonNull SlimView slimView, @NonNull FensatorToolbar toolbar) {
    this.rootView = rootView;
    this.barrier2 = barrier2;
    this.em4View = em4View;
    this.leftViewType = leftViewType;
    this.mevoView = mevoView;
    this.slimView = slimView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true needs a non-null parent, because the root is added with parent.addView
   * after inflation instead of by the inflater.
   */
  @NonNull
  public static FragmentDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDeviceBinding bind(@NonNull View rootView) {
    // The lookups cast to the app's widget classes, so an entry with the right id but a different
    // class fails with ClassCastException instead of the missing-id error. Lookup order is
    // barrier2, em4View, left_view_type, mevoView, slimView, toolbar.
    int id;
    missingId: {
      id = R.id.barrier2;
      Barrier barrier2 = ViewBindings.findChildViewById(rootView, id);
      if (barrier2 == null) {
        break missingId;
      }

      id = R.id.em4View;
      Em4View em4View = ViewBindings.findChildViewById(rootView, id);
      if (em4View == null) {
        break missingId;
      }

      id = R.id.left_view_type;
      LeftViewType leftViewType = ViewBindings.findChildViewById(rootView, id);
      if (leftViewType == null) {
        break missingId;
      }

      id = R.id.mevoView;
      MevoView mevoView = ViewBindings.findChildViewById(rootView, id);
      if (mevoView == null) {
        break missingId;
      }

      id = R.id.slimView;
      SlimView slimView = ViewBindings.findChildViewById(rootView, id);
      if (slimView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      FensatorToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Only the root is cast, so a rootView that is not a ConstraintLayout throws
      // ClassCastException at this point.
      return new FragmentDeviceBinding((ConstraintLayout) rootView, barrier2, em4View, leftViewType,
          mevoView, slimView, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
