/*
 * Binds the views of the fragment_time_fensator layout into one object. Callers either inflate the
 * layout through one of the two inflate overloads or pass an inflated tree to bind; both inflate
 * paths end in bind. bind looks up seventeen child views by id in a fixed order and passes them,
 * with the root, to the private constructor. Every reference is final, so once built the object
 * has no mutable state of its own.
 */
package com.fensator.virtualdisplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
 * Holds the views of R.layout.fragment_time_fensator, each looked up once. Every field is non-null,
 * because bind throws before the constructor runs if any of these views is absent from the layout.
 */
public final class FragmentTimeFensatorBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; it is the same view that bind received, cast to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Barrier barrier3;

  @NonNull
  public final TextView controllerTime;

  @NonNull
  public final View divider;

  /**
   * A ConstraintLayout Group applies its own visibility to the views it references, so changing
   * this one view shows or hides a whole set.
   */
  @NonNull
  public final Group groupIdleTime;

  @NonNull
  public final Group groupProgressTime;

  @NonNull
  public final Guideline guideline4;

  @NonNull
  public final Guideline guidelineLeftProgress;

  @NonNull
  public final Guideline guidelineRightProgress;

  @NonNull
  public final LeftViewType leftViewType;

  @NonNull
  public final ProgressBar progressBar2Time;

  @NonNull
  public final ProgressBar progressBarTime;

  @NonNull
  public final ProgressBar progressReadState;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView titleProgressTime;

  @NonNull
  public final FensatorToolbar toolbar;

  @NonNull
  public final MaterialButton writeTimeButton;

  private FragmentTimeFensatorBinding(@NonNull ConstraintLayout rootView, @NonNull Barrier barrier3,
      @NonNull TextView controllerTime, @NonNull View divider, @NonNull Group groupIdleTime,
      @NonNull Group groupProgressTime, @NonNull Guideline guideline4,
      @NonNull Guideline guidelineLeftProgress, @NonNull Guideline guidelineRightProgress,
      @NonNull LeftViewType leftViewType, @NonNull ProgressBar progressBar2Time,
      @NonNull ProgressBar progressBarTime, @NonNull ProgressBar progressReadState,
      @NonNull TextView subtitle, @NonNull TextView title, @NonNull TextView titleProgressTime,
      @NonNull FensatorToolbar toolbar, @NonNull MaterialButton writeTimeButton) {
    this.rootView = rootView;
    this.barrier3 = barrier3;
    this.controllerTime = controllerTime;
    this.divider = divider;
    this.groupIdleTime = groupIdleTime;
    this.groupProgressTime = groupProgressTime;
    this.guideline4 = guideline4;
    this.guidelineLeftProgress = guidelineLeftProgress;
    this.guidelineRightProgress = guidelineRightProgress;
    this.leftViewType = leftViewType;
    this.progressBar2Time = progressBar2Time;
    this.progressBarTime = progressBarTime;
    this.progressReadState = progressReadState;
    this.subtitle = subtitle;
    this.title = title;
    this.titleProgressTime = titleProgressTime;
    this.toolbar = toolbar;
    this.writeTimeButton = writeTimeButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the view passed to bind, which on the inflate paths is the freshly inflated layout
    // root.
    return rootView;
  }

  @NonNull
  public static FragmentTimeFensatorBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build LayoutParams from, so the root's
    // layout_ attributes in the XML are not applied and the root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTimeFensatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout root itself rather than the
    // parent, which is what bind needs; the parent, when given, still supplies the root's
    // LayoutParams.
    View root = inflater.inflate(R.layout.fragment_time_fensator, parent, false);
    if (attachToParent) {
      // Attaching happens here instead of inside the inflater, so passing true requires a non-null
      // parent. The root is added before bind runs, so if a view is missing the exception is
      // thrown with the root already in the parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTimeFensatorBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // Each break jumps past the return to the code after this block, with id still holding the id
    // that was just looked up. Only the path where all lookups succeed leaves through the return.
    missingId: {
      // The lookup order decides which id the error names. For example, if both title and toolbar
      // are absent, title is checked first, so the message names title.
      id = R.id.barrier3;
      Barrier barrier3 = ViewBindings.findChildViewById(rootView, id);
      if (barrier3 == null) {
        break missingId;
      }

      id = R.id.controller_time;
      TextView controllerTime = ViewBindings.findChildViewById(rootView, id);
      if (controllerTime == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.group_idle_time;
      Group groupIdleTime = ViewBindings.findChildViewById(rootView, id);
      if (groupIdleTime == null) {
        break missingId;
      }

      id = R.id.group_progress_time;
      Group groupProgressTime = ViewBindings.findChildViewById(rootView, id);
      if (groupProgressTime == null) {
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

      id = R.id.progressBar2_time;
      // findChildViewById returns a generic type, so a view of another class under this id fails
      // the cast on assignment with ClassCastException rather than reaching the missing-view
      // message.
      ProgressBar progressBar2Time = ViewBindings.findChildViewById(rootView, id);
      if (progressBar2Time == null) {
        break missingId;
      }

      id = R.id.progressBar_time;
      ProgressBar progressBarTime = ViewBindings.findChildViewById(rootView, id);
      if (progressBarTime == null) {
        break missingId;
      }

      id = R.id.progress_read_state;
      ProgressBar progressReadState = ViewBindings.findChildViewById(rootView, id);
      if (progressReadState == null) {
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

      id = R.id.title_progress_time;
      TextView titleProgressTime = ViewBindings.findChildViewById(rootView, id);
      if (titleProgressTime == null) {
        break missingId;
      }

      id = R.id.toolbar;
      FensatorToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.write_time_button;
      MaterialButton writeTimeButton = ViewBindings.findChildViewById(rootView, id);
      if (writeTimeButton == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root of the bound tree is not a
      // ConstraintLayout, even when every child was found.
      return new FragmentTimeFensatorBinding((ConstraintLayout) rootView, barrier3, controllerTime,
          divider, groupIdleTime, groupProgressTime, guideline4, guidelineLeftProgress,
          guidelineRightProgress, leftViewType, progressBar2Time, progressBarTime, progressReadState,
          subtitle, title, titleProgressTime, toolbar, writeTimeButton);
    }
    // getResourceName gives the full "package:type/entry" form. For example, when controller_time
    // is the first missing id, the name ends in id/controller_time.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
