/*
 * Holds typed references to the help layout's root and its recycler view. Both inflate overloads
 * end in bind, which checks that the recycler view is present and otherwise fails with the missing
 * id.
 */
package com.fensator.virtualdisplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fensator.virtualdisplay.R;

public final class ActivityHelpBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recyclerViewHelp;

  private ActivityHelpBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView recyclerViewHelp) {
    this.rootView = rootView;
    this.recyclerViewHelp = recyclerViewHelp;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHelpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated detached and then added by hand, so with attachToParent true a
    // null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_help, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHelpBinding bind(@NonNull View rootView) {
    int id;
    // Leaving this labeled block through break skips the return; the code after it reports
    // whichever id was looked up last.
    missingId: {
      id = R.id.recycler_view_help;
      RecyclerView recyclerViewHelp = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewHelp == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; otherwise it throws
      // ClassCastException.
      return new ActivityHelpBinding((ConstraintLayout) rootView, recyclerViewHelp);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
