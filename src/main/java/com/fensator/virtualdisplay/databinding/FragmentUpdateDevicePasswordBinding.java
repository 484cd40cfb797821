/*
 * Binds the views of the fragment_update_device_password layout into one immutable object. inflate
 * creates the view tree and hands it to bind, or a caller passes an existing tree to bind
 * directly. bind resolves thirteen child views by id, one after another, and stops at the first
 * that is absent. The private constructor only stores what bind found, and getRoot returns the
 * root it was given.
 */
package com.fensator.virtualdisplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Instances come only from bind, so every public field points at a view that existed under the
 * root when the object was built.
 */
public final class FragmentUpdateDevicePasswordBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Barrier barrier3;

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

  /**
   * The input layout and the edit text are looked up separately from the root. This works because
   * the id search covers all descendants, so the edit text is found even though it sits inside the
   * input layout.
   */
  @NonNull
  public final TextInputLayout inputPassword;

  @NonNull
  public final LeftViewType leftViewType;

  @NonNull
  public final TextInputEditText passwordEditText;

  @NonNull
  public final MaterialButton sendPassword;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  @NonNull
  public final FensatorToolbar toolbar;

  private FragmentUpdateDevicePasswordBinding(@NonNull ConstraintLayout rootView,
      @NonNull Barrier barrier3, @NonNull View divider, @NonNull Group groupIdle,
      @NonNull Group groupProgress, @NonNull Guideline guideline4,
      @NonNull Guideline guidelineLeftProgress, @NonNull TextInputLayout inputPassword,
      @NonNull LeftViewType leftViewType, @NonNull TextInputEditText passwordEditText,
      @NonNull MaterialButton sendPassword, @NonNull TextView subtitle, @NonNull TextView title,
      @NonNull FensatorToolbar toolbar) {
    // Each field is assigned once from a value that bind has already checked for null.
    this.rootView = rootView;
    this.barrier3 = barrier3;
    this.divider = divider;
    this.groupIdle = groupIdle;
    this.groupProgress = groupProgress;
    this.guideline4 = guideline4;
    this.guidelineLeftProgress = guidelineLeftProgress;
    this.inputPassword = inputPassword;
    this.leftViewType = leftViewType;
    this.passwordEditText = passwordEditText;
    this.sendPassword = sendPassword;
    this.subtitle = subtitle;
    this.title = title;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUpdateDevicePasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root without a parent and without parent-derived LayoutParams; the caller must
    // attach it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUpdateDevicePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so the returned view is the layout root and
    // not the parent.
    View root = inflater.inflate(R.layout.fragment_update_device_password, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent fails here with NullPointerException, because the
      // parent is dereferenced directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUpdateDevicePasswordBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // On every break, id holds the id that was just checked, and control falls through to the
    // error path below.
    missingId: {
      id = R.id.barrier3;
      Barrier barrier3 = ViewBindings.findChildViewById(rootView, id);
      if (barrier3 == null) {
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

      id = R.id.input_password;
      TextInputLayout inputPassword = ViewBindings.findChildViewById(rootView, id);
      if (inputPassword == null) {
        break missingId;
      }

      id = R.id.left_view_type;
      LeftViewType leftViewType = ViewBindings.findChildViewById(rootView, id);
      if (leftViewType == null) {
        break missingId;
      }

      // A view under this id that is not a TextInputEditText fails the implicit cast with
      // ClassCastException instead of reaching the missing-view message.
      id = R.id.password_edit_text;
      TextInputEditText passwordEditText = ViewBindings.findChildViewById(rootView, id);
      if (passwordEditText == null) {
        break missingId;
      }

      id = R.id.send_password;
      MaterialButton sendPassword = ViewBindings.findChildViewById(rootView, id);
      if (sendPassword == null) {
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

      id = R.id.toolbar;
      FensatorToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups returned views. The root is cast here, so a root
      // that is not a ConstraintLayout throws ClassCastException.
      return new FragmentUpdateDevicePasswordBinding((ConstraintLayout) rootView, barrier3, divider,
          groupIdle, groupProgress, guideline4, guidelineLeftProgress, inputPassword, leftViewType,
          passwordEditText, sendPassword, subtitle, title, toolbar);
    }
    // getResourceName turns the id into its "package:id/name" string. For example, if
    // send_password is the first missing view, the message ends in id/send_password.
    String missingId = rootView.getResources().getResourceName(id);
    // The missing view is reported as NullPointerException, so callers see that type and not a
    // layout-specific exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
