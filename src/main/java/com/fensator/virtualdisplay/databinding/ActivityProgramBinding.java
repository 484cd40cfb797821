/*
 * Gives typed access to the program layout's root and its read and write buttons. Both inflate
 * overloads inflate detached and finish in bind, which looks the two buttons up in order and
 * throws for the first one that is absent.
 */
package com.fensator.virtualdisplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fensator.virtualdisplay.R;
import com.google.android.material.button.MaterialButton;

public final class ActivityProgramBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton readProgram;

  @NonNull
  public final MaterialButton writeProgram;

  private ActivityProgramBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialButton readProgram, @NonNull MaterialButton writeProgram) {
    this.rootView = rootView;
    this.readProgram = readProgram;
    this.writeProgram = writeProgram;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProgramBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProgramBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_program, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProgramBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in order and id is updated before each one. If read_program is present but
      // write_program is not, the block is left with id set to write_program, and the error names
      // that view.
      id = R.id.read_program;
      MaterialButton readProgram = ViewBindings.findChildViewById(rootView, id);
      if (readProgram == null) {
        break missingId;
      }

      id = R.id.write_program;
      MaterialButton writeProgram = ViewBindings.findChildViewById(rootView, id);
      if (writeProgram == null) {
        break missingId;
      }

      // Reached only when both buttons were found; the root must be a ConstraintLayout or the cast
      // throws ClassCastException.
      return new ActivityProgramBinding((ConstraintLayout) rootView, readProgram, writeProgram);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The NullPointerException comes from this explicit throw, not from a null dereference.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
