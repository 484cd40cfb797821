/*
 * Binds the fragment_diagnostic layout: a ConstraintLayout root with a progress bar, a tab layout,
 * the app toolbar and a ViewPager. inflate builds the layout, optionally adds it to a parent, and
 * calls bind. bind looks up the four views by id in order and throws a NullPointerException naming
 * the first id it cannot find.
 */
package com.fensator.virtualdisplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.fensator.virtualdisplay.R;
import com.fensator.virtualdisplay.widget.FensatorToolbar;
import com.google.android.material.tabs.TabLayout;

public final class FragmentDiagnosticBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar progressBarDiagnostic;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final FensatorToolbar toolbar;

  @NonNull
  public final ViewPager viewPager;

  private FragmentDiagnosticBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar progressBarDiagnostic, @NonNull TabLayout tabLayout,
      @NonNull FensatorToolbar toolbar, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.progressBarDiagnostic = progressBarDiagnostic;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDiagnosticBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDiagnosticBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build the root's layout params from
    // parent without adding it. The manual addView afterwards needs parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_diagnostic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * For example, if viewPager is absent, the first three lookups succeed, id is left as
   * R.id.viewPager when the block is exited, and the message ends with that id's resource name.
   */
  @NonNull
  public static FragmentDiagnosticBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.progress_bar_diagnostic;
      ProgressBar progressBarDiagnostic = ViewBindings.findChildViewById(rootView, id);
      if (progressBarDiagnostic == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      FensatorToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root is cast, not searched for, so a rootView of another class throws
      // ClassCastException after all four lookups succeed.
      return new FragmentDiagnosticBinding((ConstraintLayout) rootView, progressBarDiagnostic,
          tabLayout, toolbar, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
