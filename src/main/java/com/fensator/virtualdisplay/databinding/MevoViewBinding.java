/*
 * Binds the mevo_view layout, which holds twelve image views (six named as buttons), four text
 * lines, an automation ConstraintLayout and a separator, all found under a host view. inflate puts
 * the layout's views inside the given parent and binds against that parent, so the parent becomes
 * getRoot. bind looks up all eighteen children in a fixed order and builds the binding only if
 * none is missing; otherwise it throws with the name of the first one absent. The ids
 * background_screen, bg_automation and separator are the same ones SlimViewBinding looks up.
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

public final class MevoViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView backgroundScreen;

  @NonNull
  public final ImageView bgAutomation;

  @NonNull
  public final ImageView mevoAlert;

  /**
   * Typed as ConstraintLayout, so the view with id mevo_automation must be one; any other type
   * makes bind throw ClassCastException when the lookup result is assigned.
   */
  @NonNull
  public final ConstraintLayout mevoAutomation;

  @NonNull
  public final ImageView mevoButtonA;

  @NonNull
  public final ImageView mevoButtonB;

  @NonNull
  public final ImageView mevoButtonEsc;

  @NonNull
  public final ImageView mevoButtonMinus;

  @NonNull
  public final ImageView mevoButtonOk;

  @NonNull
  public final ImageView mevoButtonPlus;

  @NonNull
  public final ImageView mevoKey;

  @NonNull
  public final TextView mevoLine1;

  @NonNull
  public final TextView mevoLine2;

  @NonNull
  public final TextView mevoLine3;

  @NonNull
  public final TextView mevoLine4;

  @NonNull
  public final ImageView mevoRun;

  @NonNull
  public final ImageView mevoScreen;

  /**
   * Typed as plain View, so the separator id may belong to a view of any type.
   */
  @NonNull
  public final View separator;

  /**
   * Parameters follow the field order. Most of them are ImageView, so if bind passed two in the
   * wrong order the code would still build and the views would be silently swapped.
   */
  private MevoViewBinding(@NonNull View rootView, @NonNull ImageView backgroundScreen,
      @NonNull ImageView bgAutomation, @NonNull ImageView mevoAlert,
      @NonNull ConstraintLayout mevoAutomation, @NonNull ImageView mevoButtonA,
      @NonNull ImageView mevoButtonB, @NonNull ImageView mevoButtonEsc,
      @NonNull ImageView mevoButtonMinus, @NonNull ImageView mevoButtonOk,
      @NonNull ImageView mevoButtonPlus, @NonNull ImageView mevoKey, @NonNull TextView mevoLine1,
      @NonNull TextView mevoLine2, @NonNull TextView mevoLine3, @NonNull TextView mevoLine4,
      @NonNull ImageView mevoRun, @NonNull ImageView mevoScreen, @NonNull View separator) {
    this.rootView = rootView;
    this.backgroundScreen = backgroundScreen;
    this.bgAutomation = bgAutomation;
    this.mevoAlert = mevoAlert;
    this.mevoAutomation = mevoAutomation;
    this.mevoButtonA = mevoButtonA;
    this.mevoButtonB = mevoButtonB;
    this.mevoButtonEsc = mevoButtonEsc;
    this.mevoButtonMinus = mevoButtonMinus;
    this.mevoButtonOk = mevoButtonOk;
    this.mevoButtonPlus = mevoButtonPlus;
    this.mevoKey = mevoKey;
    this.mevoLine1 = mevoLine1;
    this.mevoLine2 = mevoLine2;
    this.mevoLine3 = mevoLine3;
    this.mevoLine4 = mevoLine4;
    this.mevoRun = mevoRun;
    this.mevoScreen = mevoScreen;
    this.separator = separator;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MevoViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The @NonNull annotation does not stop a null at run time, so this check turns it into an
    // immediate NullPointerException named after the argument.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The views are attached to parent and binding runs on parent itself, so the lookups search
    // everything parent holds, not only what this call inflated.
    inflater.inflate(R.layout.mevo_view, parent);
    return bind(parent);
  }

  @NonNull
  public static MevoViewBinding bind(@NonNull View rootView) {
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

      id = R.id.mevo_alert;
      ImageView mevoAlert = ViewBindings.findChildViewById(rootView, id);
      if (mevoAlert == null) {
        break missingId;
      }

      id = R.id.mevo_automation;
      ConstraintLayout mevoAutomation = ViewBindings.findChildViewById(rootView, id);
      if (mevoAutomation == null) {
        break missingId;
      }

      id = R.id.mevo_button_a;
      ImageView mevoButtonA = ViewBindings.findChildViewById(rootView, id);
      if (mevoButtonA == null) {
        break missingId;
      }

      id = R.id.mevo_button_b;
      ImageView mevoButtonB = ViewBindings.findChildViewById(rootView, id);
      if (mevoButtonB == null) {
        break missingId;
      }

      id = R.id.mevo_button_esc;
      ImageView mevoButtonEsc = ViewBindings.findChildViewById(rootView, id);
      if (mevoButtonEsc == null) {
        break missingId;
      }

      id = R.id.mevo_button_minus;
      ImageView mevoButtonMinus = ViewBindings.findChildViewById(rootView, id);
      if (mevoButtonMinus == null) {
        break missingId;
      }

      id = R.id.mevo_button_ok;
      ImageView mevoButtonOk = ViewBindings.findChildViewById(rootView, id);
      if (mevoButtonOk == null) {
        break missingId;
      }

      id = R.id.mevo_button_plus;
      ImageView mevoButtonPlus = ViewBindings.findChildViewById(rootView, id);
      if (mevoButtonPlus == null) {
        break missingId;
      }

      id = R.id.mevo_key;
      ImageView mevoKey = ViewBindings.findChildViewById(rootView, id);
      if (mevoKey == null) {
        break missingId;
      }

      id = R.id.mevo_line1;
      TextView mevoLine1 = ViewBindings.findChildViewById(rootView, id);
      if (mevoLine1 == null) {
        break missingId;
      }

      id = R.id.mevo_line2;
      TextView mevoLine2 = ViewBindings.findChildViewById(rootView, id);
      if (mevoLine2 == null) {
        break missingId;
      }

      id = R.id.mevo_line3;
      TextView mevoLine3 = ViewBindings.findChildViewById(rootView, id);
      if (mevoLine3 == null) {
        break missingId;
      }

      id = R.id.mevo_line4;
      TextView mevoLine4 = ViewBindings.findChildViewById(rootView, id);
      if (mevoLine4 == null) {
        break missingId;
      }

      id = R.id.mevo_run;
      ImageView mevoRun = ViewBindings.findChildViewById(rootView, id);
      if (mevoRun == null) {
        break missingId;
      }

      id = R.id.mevo_screen;
      ImageView mevoScreen = ViewBindings.findChildViewById(rootView, id);
      if (mevoScreen == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      // Reached only after all eighteen lookups return non-null views; each local is passed to the
      // constructor slot of the field with the same name.
      return new MevoViewBinding(rootView, backgroundScreen, bgAutomation, mevoAlert,
          mevoAutomation, mevoButtonA, mevoButtonB, mevoButtonEsc, mevoButtonMinus, mevoButtonOk,
          mevoButtonPlus, mevoKey, mevoLine1, mevoLine2, mevoLine3, mevoLine4, mevoRun, mevoScreen,
          separator);
    }
    // If both mevo_key and mevo_screen are absent, the chain stops at mevo_key, so only that name
    // appears. mevo_screen is reported only after mevo_key exists.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
