/*
 * Binds the views of the fragment_write_firmware layout into one object of final references. Both
 * inflate overloads create the view tree and pass it to bind, which can also be called on a tree
 * inflated elsewhere. bind looks up nineteen child views in a fixed order, jumps to an error path
 * at the first absent one, and otherwise builds the object through the private constructor.
 * getRoot then returns the bound root.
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
 * Each public field is set once, from a lookup that succeeded, so no field of a built instance is
 * ever null.
 */
public final class FragmentWriteFirmwareBinding implements ViewBinding {
  /**
   * Holds the exact view given to bind, typed as ConstraintLayout because bind casts it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Barrier barrier3;

  /**
   * Looked up as a CardView; a view of another class under block_path_name makes bind throw
   * ClassCastException.
   */
  @NonNull
  public final CardView blockPathName;

  @NonNull
  public final MaterialButton changeFolder;

  @NonNull
  public final MaterialButton continueReadDatalog;

  @NonNull
  public final View divider;

  @NonNull
  public final Group groupIdle;

  /**
   * A ConstraintLayout Group drives the visibility of the views it references, so this one view
   * stands for a set of them.
   */
  @NonNull
  public final Group groupNoUri;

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
   * Private, so bind is the only way to get an instance, and bind calls this only after all
   * nineteen views are found.
   */
  private FragmentWriteFirmwareBinding(@NonNull ConstraintLayout rootView,
      @NonNull Barrier barrier3, @NonNull CardView blockPathName, @NonNull MaterialButton changeFolder,
      @NonNull MaterialButton continueReadDatalog, @NonNull View divider, @NonNull Group groupIdle,
      @NonNull Group groupNoUri, @NonNull Group groupProgress, @NonNull Guideline guideline4,
      @NonNull Guideline guidelineLeftProgress, @NonNull Guideline guidelineRightProgress,
      @NonNull LeftViewType leftViewType, @NonNull TextView programFileName,
      @NonNull ProgressBar progressBar, @NonNull ProgressBar progressBar2, @NonNull TextView subtitle,
      @NonNull TextView title, @NonNull TextView titleProgress, @NonNull FensatorToolbar toolbar) {
    this.rootView = rootView;
    this.barrier3 = barrier3;
    this.blockPathName = blockPathName;
    this.changeFolder = changeFolder;
    this.continueReadDatalog = continueReadDatalog;
    this.divider = divider;
    this.groupIdle = groupIdle;
    this.groupNoUri = groupNoUri;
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

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the view bind was given, not a copy of it or a new lookup.
    return rootView;
  }

  @NonNull
  public static FragmentWriteFirmwareBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root gets no LayoutParams from a container and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWriteFirmwareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because attachToRoot is always false, inflate returns the inflated root itself, which bind
    // expects; the parent only shapes the root's LayoutParams.
    View root = inflater.inflate(R.layout.fragment_write_firmware, parent, false);
    if (attachToParent) {
      // Attaching is done here, before bind, so a true attachToParent needs a non-null parent. A
      // bind failure then leaves the root already added.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWriteFirmwareBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // A break exits to the error code after this block with id unchanged since its last
    // assignment; a full pass returns from inside.
    missingId: {
      // The error names only the first absent id in this sequence. For example, if both
      // change_folder and title are missing, change_folder is checked first, so it is the one
      // reported.
      id = R.id.barrier3;
      Barrier barrier3 = ViewBindings.findChildViewById(rootView, id);
      if (barrier3 == null) {
        break missingId;
      }

      id = R.id.block_path_name;
      CardView blockPathName = ViewBindings.findChildViewById(rootView, id);
      if (blockPathName == null) {
        break missingId;
      }

      id = R.id.change_folder;
      MaterialButton changeFolder = ViewBindings.findChildViewById(rootView, id);
      if (changeFolder == null) {
        break missingId;
      }

      id = R.id.continue_read_datalog;
      MaterialButton continueReadDatalog = ViewBindings.findChildViewById(rootView, id);
      if (continueReadDatalog == null) {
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

      id = R.id.group_no_uri;
      Group groupNoUri = ViewBindings.findChildViewById(rootView, id);
      if (groupNoUri == null) {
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

      // progressBar and progressBar2 share the ProgressBar type, so only their ids keep them
      // apart. Each field gets the view found under its own id.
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

      // Reached only after nineteen successful lookups. The cast of the root can still throw
      // ClassCastException if the root is not a ConstraintLayout.
      return new FragmentWriteFirmwareBinding((ConstraintLayout) rootView, barrier3, blockPathName,
          changeFolder, continueReadDatalog, divider, groupIdle, groupNoUri, groupProgress,
          guideline4, guidelineLeftProgress, guidelineRightProgress, leftViewType, programFileName,
          progressBar, progressBar2, subtitle, title, titleProgress, toolbar);
    }
    // The id names the view whose lookup returned null, and getResourceName resolves it to a
    // "package:id/name" string. For example, with group_no_uri absent the name ends in
    // id/group_no_uri.
    String missingId = rootView.getResources().getResourceName(id);
    // The message joins a fixed prefix with that name, so it reads as that prefix followed by the
    // full resource name of the missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
