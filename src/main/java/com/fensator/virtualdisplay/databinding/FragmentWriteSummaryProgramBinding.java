/*
 * Holds typed references to the views of the write-summary-program fragment layout, so callers
 * reach them without repeated id lookups. A caller gets an instance from either inflate overload,
 * which inflates the layout and hands the root to bind, or calls bind directly on a root that is
 * already inflated. bind looks up each required child by id in a fixed order and throws an
 * exception naming the first id it cannot find. An instance therefore exists only when all
 * eighteen child views are present, and every reference is final and set once.
 */
package com.fensator.virtualdisplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fensator.virtualdisplay.R;
import com.fensator.virtualdisplay.widget.FensatorToolbar;
import com.fensator.virtualdisplay.widget.LeftViewType;
import com.google.android.material.button.MaterialButton;

/**
 * Serves the ViewBinding contract through getRoot, which returns the stored rootView.
 */
public final class FragmentWriteSummaryProgramBinding implements ViewBinding {
  /**
   * bind casts the view it is given to ConstraintLayout, so the layout's top element must be one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Barrier barrier3;

  @NonNull
  public final CardView blockProgramFileName;

  @NonNull
  public final MaterialButton changeProgram;

  @NonNull
  public final MaterialButton continueProgram;

  @NonNull
  public final View divider;

  @NonNull
  public final Group groupIdle;

  @NonNull
  public final Group groupProgress;

  @NonNull
  public final Guideline guideline4;

  @NonNull
  public final Guideline guidelineLeftProgress;

  @NonNull
  public final Guideline guidelineRightProgress;

  @NonNull
  public final LeftViewType leftViewType;

  @NonNull
  public final TextView programFileName;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ProgressBar progressBar2;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView titleProgress;

  @NonNull
  public final FensatorToolbar toolbar;

  /**
   * Private so that instances come only from bind, which has already checked every argument for
   * null; it only stores the references.
   */
  private FragmentWriteSummaryProgramBinding(@NonNull ConstraintLayout rootView,
      @NonNull Barrier barrier3, @NonNull CardView blockProgramFileName,
      @NonNull MaterialButton changeProgram, @NonNull MaterialButton continueProgram,
      @NonNull View divider, @NonNull Group groupIdle, @NonNull Group groupProgress,
      @NonNull Guideline guideline4, @NonNull Guideline guidelineLeftProgress,
      @NonNull Guideline guidelineRightProgress, @NonNull LeftViewType leftViewType,
      @NonNull TextView programFileName, @NonNull ProgressBar progressBar,
      @NonNull ProgressBar progressBar2, @NonNull TextView subtitle, @NonNull TextView title,
      @NonNull TextView titleProgress, @NonNull FensatorToolbar toolbar) {
    this.rootView = rootView;
    this.barrier3 = barrier3;
    this.blockProgramFileName = blockProgramFileName;
    this.changeProgram = changeProgram;
    this.continueProgram = continueProgram;
    this.divider = divider;
    this.groupIdle = groupIdle;
    this.groupProgress = groupProgress;
    this.guideline4 = guideline4;
    this.guidelineLeftProgress = guidelineLeftProgress;
    this.guidelineRightProgress = guidelineRightProgress;
    this.leftViewType = leftViewType;
    this.programFileName = programFileName;
    this.progressBar = progressBar;
    this.progressBar2 = progressBar2;
    this.subtitle = subtitle;
    this.title = title;
    this.titleProgress = titleProgress;
    this.toolbar = toolbar;
  }

  /**
   * Returns the same root that was passed to bind; inflate may already have added it to a parent.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no container layout parameters and is not attached;
   * the caller must add getRoot to a hierarchy itself.
   */
  @NonNull
  public static FragmentWriteSummaryProgramBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is given to the inflater with attach set to false, so the root gets layout
   * parameters from the parent but is added only through addView when asked. When attachToParent
   * is true, parent must be non-null. The root, attached or not, then goes through bind, so a
   * missing view still throws after attachment.
   */
  @NonNull
  public static FragmentWriteSummaryProgramBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_write_summary_program, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWriteSummaryProgramBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after any break it still holds the id of the
    // lookup that failed, which the error message below reads.
    int id;
    // Each break leaves the block and skips the constructor; the method returns from inside the
    // block only when every lookup succeeded. For example, if the first four views exist but the
    // divider does not, id holds R.id.divider at the break and the exception names that entry.
    missingId: {
      id = R.id.barrier3;
      // findChildViewById searches the children of rootView, not rootView itself, and returns null
      // when no view has the id.
      Barrier barrier3 = ViewBindings.findChildViewById(rootView, id);
      if (barrier3 == null) {
        break missingId;
      }

      id = R.id.block_program_file_name;
      CardView blockProgramFileName = ViewBindings.findChildViewById(rootView, id);
      if (blockProgramFileName == null) {
        break missingId;
      }

      id = R.id.change_program;
      MaterialButton changeProgram = ViewBindings.findChildViewById(rootView, id);
      if (changeProgram == null) {
        break missingId;
      }

      id = R.id.continue_program;
      MaterialButton continueProgram = ViewBindings.findChildViewById(rootView, id);
      if (continueProgram == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.group_idle;
      Group groupIdle = ViewBindings.findChildViewById(rootView, id);
      if (groupIdle == null) {
        break missingId;
      }

      id = R.id.group_progress;
      Group groupProgress = ViewBindings.findChildViewById(rootView, id);
      if (groupProgress == null) {
        break missingId;
      }

      id = R.id.guideline4;
      Guideline guideline4 = ViewBindings.findChildViewById(rootView, id);
      if (guideline4 == null) {
        break missingId;
      }

      id = R.id.guidelineLeftProgress;
      Guideline guidelineLeftProgress = ViewBindings.findChildViewById(rootView, id);
      if (guidelineLeftProgress == null) {
        break missingId;
      }

      id = R.id.guidelineRightProgress;
      Guideline guidelineRightProgress = ViewBindings.findChildViewById(rootView, id);
      if (guidelineRightProgress == null) {
        break missingId;
      }

      id = R.id.left_view_type;
      LeftViewType leftViewType = ViewBindings.findChildViewById(rootView, id);
      if (leftViewType == null) {
        break missingId;
      }

      id = R.id.program_file_name;
      TextView programFileName = ViewBindings.findChildViewById(rootView, id);
      if (programFileName == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progressBar2;
      ProgressBar progressBar2 = ViewBindings.findChildViewById(rootView, id);
      if (progressBar2 == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_progress;
      TextView titleProgress = ViewBindings.findChildViewById(rootView, id);
      if (titleProgress == null) {
        break missingId;
      }

      id = R.id.toolbar;
      FensatorToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast assumes a ConstraintLayout root; a root of another type fails here with
      // ClassCastException even though every child was found.
      return new FragmentWriteSummaryProgramBinding((ConstraintLayout) rootView, barrier3,
          blockProgramFileName, changeProgram, continueProgram, divider, groupIdle, groupProgress,
          guideline4, guidelineLeftProgress, guidelineRightProgress, leftViewType, programFileName,
          progressBar, progressBar2, subtitle, title, titleProgress, toolbar);
    }
    // Reached only through a break; getResourceName turns the stored id into its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Reported as an unchecked NullPointerException, so callers of bind and inflate do not declare
    // it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
