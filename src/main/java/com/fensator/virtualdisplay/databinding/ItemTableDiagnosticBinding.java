/*
 * Binds the item_table_diagnostic layout, a ConstraintLayout root with a title text view and two
 * value text views, and exposes them through public fields. inflate always inflates without
 * attaching, adds the root to parent only on request, then passes it to bind. bind checks every
 * child before it builds the binding and otherwise throws with the name of the first one missing.
 */
package com.fensator.virtualdisplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fensator.virtualdisplay.R;

public final class ItemTableDiagnosticBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Refers to the same object as rootView, because bind gets both from one cast of the root view;
   * it is the public way to reach the root as a ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView value1;

  @NonNull
  public final TextView value2;

  private ItemTableDiagnosticBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout root, @NonNull TextView title, @NonNull TextView value1,
      @NonNull TextView value2) {
    this.rootView = rootView;
    this.root = root;
    this.title = title;
    this.value1 = value1;
    this.value2 = value2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTableDiagnosticBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTableDiagnosticBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null or addView throws a
    // NullPointerException; when it is false, the caller attaches the returned root.
    View root = inflater.inflate(R.layout.item_table_diagnostic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTableDiagnosticBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one leaves the block with its id.
    ConstraintLayout root = (ConstraintLayout) rootView;

    // The cast above runs before any lookup, so a root that is not a ConstraintLayout fails with
    // ClassCastException even when every child is present.
    int id;
    missingId: {
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.value1;
      TextView value1 = ViewBindings.findChildViewById(rootView, id);
      if (value1 == null) {
        break missingId;
      }

      id = R.id.value2;
      TextView value2 = ViewBindings.findChildViewById(rootView, id);
      if (value2 == null) {
        break missingId;
      }

      return new ItemTableDiagnosticBinding((ConstraintLayout) rootView, root, title, value1,
          value2);
    }
    // Lookups run in the order title, value1, value2. If title and value2 are both missing, id
    // still holds R.id.title, so the message names only title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
