/*
 * Binds the fragment_pager_diagnostic layout, whose root is itself the RecyclerView, so no child
 * lookup takes place. The one public field and the root refer to the same object, and either can
 * be used to set an adapter or layout manager.
 */
package com.fensator.virtualdisplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.fensator.virtualdisplay.R;

public final class FragmentPagerDiagnosticBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView recyclerViewPagerDiagnostic;

  private FragmentPagerDiagnosticBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView recyclerViewPagerDiagnostic) {
    this.rootView = rootView;
    this.recyclerViewPagerDiagnostic = recyclerViewPagerDiagnostic;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPagerDiagnosticBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPagerDiagnosticBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_pager_diagnostic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPagerDiagnosticBinding bind(@NonNull View rootView) {
    // With no children to find, this null check is the only validation. A cast of null would
    // succeed, so without this check a null rootView would leave both fields null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A rootView of any class other than RecyclerView throws ClassCastException here.
    RecyclerView recyclerViewPagerDiagnostic = (RecyclerView) rootView;

    return new FragmentPagerDiagnosticBinding((RecyclerView) rootView,
        recyclerViewPagerDiagnostic);
  }
}
