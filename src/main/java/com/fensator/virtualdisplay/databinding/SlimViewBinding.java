/*
 * Binds the slim_view layout in the same shape as the mevo panel: twelve image views (six named as
 * buttons), four text lines, an automation ConstraintLayout and a separator, all found under a
 * host view. inflate adds the layout's views into the given parent and binds against that parent,
 * which getRoot then returns. bind checks all eighteen children in the same order the fields are
 * declared, with separator third, and throws with the name of the first one missing.
 */
package com.fensator.virtualdisplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fensator.virtualdisplay.R;

public final class SlimViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView backgroundScreen;

  @NonNull
  public final ImageView bgAutomation;

  @NonNull
  public final View separator;

  @NonNull
  public final ImageView slimAlert;

  /**
   * A view with id slim_automation that is not a ConstraintLayout makes bind throw
   * ClassCastException at this lookup, before any later child is checked.
   */
  @NonNull
  public final ConstraintLayout slimAutomation;

  @NonNull
  public final ImageView slimButtonA;

  @NonNull
  public final ImageView slimButtonB;

  @NonNull
  public final ImageView slimButtonEsc;

  @NonNull
  public final ImageView slimButtonMinus;

  @NonNull
  public final ImageView slimButtonOk;

  @NonNull
  public final ImageView slimButtonPlus;

  @NonNull
  public final ImageView slimKey;

  @NonNull
  public final TextView slimLine1;

  @NonNull
  public final TextView slimLine2;

  @NonNull
  public final TextView slimLine3;

  @NonNull
  public final TextView slimLine4;

  @NonNull
  public final ImageView slimRun;

  @NonNull
  public final ImageView slimScreen;

  /**
   * separator comes fourth here, between bgAutomation and slimAlert, and bind passes its arguments
   * in exactly this order. A swap between two ImageView slots would go unnoticed at build time.
   */
  private SlimViewBinding(@NonNull View rootView, @NonNull ImageView backgroundScreen,
      @NonNull ImageView bgAutomation, @NonNull View separator, @NonNull ImageView slimAlert,
      @NonNull ConstraintLayout slimAutomation, @NonNull ImageView slimButtonA,
      @NonNull ImageView slimButtonB, @NonNull ImageView slimButtonEsc,
      @NonNull ImageView slimButtonMinus, @NonNull ImageView slimButtonOk,
      @NonNull ImageView slimButtonPlus, @NonNull ImageView slimKey, @NonNull TextView slimLine1,
      @NonNull TextView slimLine2, @NonNull TextView slimLine3, @NonNull TextView slimLine4,
      @NonNull ImageView slimRun, @NonNull ImageView slimScreen) {
    this.rootView = rootView;
    this.backgroundScreen = backgroundScreen;
    this.bgAutomation = bgAutomation;
    this.separator = separator;
    this.slimAlert = slimAlert;
    this.slimAutomation = slimAutomation;
    this.slimButtonA = slimButtonA;
    this.slimButtonB = slimButtonB;
    this.slimButtonEsc = slimButtonEsc;
    this.slimButtonMinus = slimButtonMinus;
    this.slimButtonOk = slimButtonOk;
    this.slimButtonPlus = slimButtonPlus;
    this.slimKey = slimKey;
    this.slimLine1 = slimLine1;
    this.slimLine2 = slimLine2;
    this.slimLine3 = slimLine3;
    this.slimLine4 = slimLine4;
    this.slimRun = slimRun;
    this.slimScreen = slimScreen;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SlimViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The annotation alone lets null through at run time, so a null parent fails here, before
    // inflating, with the message "parent".
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // This overload attaches because parent is non-null. parent then holds the slim views, and
    // bind searches beneath it.
    inflater.inflate(R.layout.slim_view, parent);
    return bind(parent);
  }

  @NonNull
  public static SlimViewBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one leaves the block with its id.
    int id;
    missingId: {
      id = R.id.background_screen;
      ImageView backgroundScreen = ViewBindings.findChildViewById(rootView, id);
      if (backgroundScreen == null) {
        break missingId;
      }

      id = R.id.bg_automation;
      ImageView bgAutomation = ViewBindings.findChildViewById(rootView, id);
      if (bgAutomation == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.slim_alert;
      ImageView slimAlert = ViewBindings.findChildViewById(rootView, id);
      if (slimAlert == null) {
        break missingId;
      }

      // The lookup returns whatever type the assignment asks for, so a different view type under
      // slim_automation fails here and not at a later use.
      id = R.id.slim_automation;
      ConstraintLayout slimAutomation = ViewBindings.findChildViewById(rootView, id);
      if (slimAutomation == null) {
        break missingId;
      }

      id = R.id.slim_button_a;
      ImageView slimButtonA = ViewBindings.findChildViewById(rootView, id);
      if (slimButtonA == null) {
        break missingId;
      }

      id = R.id.slim_button_b;
      ImageView slimButtonB = ViewBindings.findChildViewById(rootView, id);
      if (slimButtonB == null) {
        break missingId;
      }

      id = R.id.slim_button_esc;
      ImageView slimButtonEsc = ViewBindings.findChildViewById(rootView, id);
      if (slimButtonEsc == null) {
        break missingId;
      }

      id = R.id.slim_button_minus;
      ImageView slimButtonMinus = ViewBindings.findChildViewById(rootView, id);
      if (slimButtonMinus == null) {
        break missingId;
      }

      id = R.id.slim_button_ok;
      ImageView slimButtonOk = ViewBindings.findChildViewById(rootView, id);
      if (slimButtonOk == null) {
        break missingId;
      }

      id = R.id.slim_button_plus;
      ImageView slimButtonPlus = ViewBindings.findChildViewById(rootView, id);
      if (slimButtonPlus == null) {
        break missingId;
      }

      id = R.id.slim_key;
      ImageView slimKey = ViewBindings.findChildViewById(rootView, id);
      if (slimKey == null) {
        break missingId;
      }

      id = R.id.slim_line1;
      TextView slimLine1 = ViewBindings.findChildViewById(rootView, id);
      if (slimLine1 == null) {
        break missingId;
      }

      id = R.id.slim_line2;
      TextView slimLine2 = ViewBindings.findChildViewById(rootView, id);
      if (slimLine2 == null) {
        break missingId;
      }

      id = R.id.slim_line3;
      TextView slimLine3 = ViewBindings.findChildViewById(rootView, id);
      if (slimLine3 == null) {
        break missingId;
      }

      id = R.id.slim_line4;
      TextView slimLine4 = ViewBindings.findChildViewById(rootView, id);
      if (slimLine4 == null) {
        break missingId;
      }

      id = R.id.slim_run;
      ImageView slimRun = ViewBindings.findChildViewById(rootView, id);
      if (slimRun == null) {
        break missingId;
      }

      id = R.id.slim_screen;
      ImageView slimScreen = ViewBindings.findChildViewById(rootView, id);
      if (slimScreen == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups found a view; rootView is passed uncast, so any
      // view holding these children can be the root.
      return new SlimViewBinding(rootView, backgroundScreen, bgAutomation, separator, slimAlert,
          slimAutomation, slimButtonA, slimButtonB, slimButtonEsc, slimButtonMinus, slimButtonOk,
          slimButtonPlus, slimKey, slimLine1, slimLine2, slimLine3, slimLine4, slimRun, slimScreen);
    }
    // Example: with separator and slim_run both missing, the chain stops at separator, the third
    // lookup, so only that name is reported and slim_run shows up only once separator exists.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
