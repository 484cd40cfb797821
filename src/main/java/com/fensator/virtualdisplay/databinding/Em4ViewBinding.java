/*
 * Gives typed access to the views of the em4_view layout. inflate adds that layout's views
 * directly into a given parent, and bind then finds eighteen child views by id under that parent
 * and stores them in final fields. Because the parent becomes the root, the binding's getRoot
 * returns the parent passed to inflate. bind stops at the first id it cannot find and throws a
 * NullPointerException naming it, so any binding it returns has every field set.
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

public final class Em4ViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView backgroundScreen;

  @NonNull
  public final ImageView bgAutomation;

  @NonNull
  public final ImageView em4Alert;

  @NonNull
  public final ConstraintLayout em4Automation;

  @NonNull
  public final ImageView em4ButtonA;

  @NonNull
  public final ImageView em4ButtonB;

  @NonNull
  public final ImageView em4ButtonEsc;

  @NonNull
  public final ImageView em4ButtonMinus;

  @NonNull
  public final ImageView em4ButtonOk;

  @NonNull
  public final ImageView em4ButtonPlus;

  @NonNull
  public final ImageView em4Key;

  @NonNull
  public final TextView em4Line1;

  @NonNull
  public final TextView em4Line2;

  @NonNull
  public final TextView em4Line3;

  @NonNull
  public final TextView em4Line4;

  @NonNull
  public final ImageView em4Run;

  @NonNull
  public final ImageView em4Screen;

  @NonNull
  public final View separator;

  /**
   * Private, so every instance comes from bind, which has already found all eighteen views before
   * calling it.
   */
  private Em4ViewBinding(@NonNull View rootView, @NonNull ImageView backgroundScreen,
      @NonNull ImageView bgAutomation, @NonNull ImageView em4Alert,
      @NonNull ConstraintLayout em4Automation, @NonNull ImageView em4ButtonA,
      @NonNull ImageView em4ButtonB, @NonNull ImageView em4ButtonEsc,
      @NonNull ImageView em4ButtonMinus, @NonNull ImageView em4ButtonOk,
      @NonNull ImageView em4ButtonPlus, @NonNull ImageView em4Key, @NonNull TextView em4Line1,
      @NonNull TextView em4Line2, @NonNull TextView em4Line3, @NonNull TextView em4Line4,
      @NonNull ImageView em4Run, @NonNull ImageView em4Screen, @NonNull View separator) {
    this.rootView = rootView;
    this.backgroundScreen = backgroundScreen;
    this.bgAutomation = bgAutomation;
    this.em4Alert = em4Alert;
    this.em4Automation = em4Automation;
    this.em4ButtonA = em4ButtonA;
    this.em4ButtonB = em4ButtonB;
    this.em4ButtonEsc = em4ButtonEsc;
    this.em4ButtonMinus = em4ButtonMinus;
    this.em4ButtonOk = em4ButtonOk;
    this.em4ButtonPlus = em4ButtonPlus;
    this.em4Key = em4Key;
    this.em4Line1 = em4Line1;
    this.em4Line2 = em4Line2;
    this.em4Line3 = em4Line3;
    this.em4Line4 = em4Line4;
    this.em4Run = em4Run;
    this.em4Screen = em4Screen;
    this.separator = separator;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * With a non-null parent, the two-argument LayoutInflater.inflate attaches the new views to
   * parent and returns parent. That is why bind is given parent rather than the return value, and
   * why ids are searched under parent.
   */
  @NonNull
  public static Em4ViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent stops here with the message "parent", before anything is inflated.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.em4_view, parent);
    return bind(parent);
  }

  /**
   * Each lookup stores its id in id before searching, so a failed lookup leaves the labeled block
   * with id still naming that view. For example, if em4_key is absent, the ten lookups before it
   * succeed, id equals R.id.em4_key at the break, and the message ends with that id's resource
   * name.
   */
  @NonNull
  public static Em4ViewBinding bind(@NonNull View rootView) {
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

      id = R.id.em4_alert;
      ImageView em4Alert = ViewBindings.findChildViewById(rootView, id);
      if (em4Alert == null) {
        break missingId;
      }

      id = R.id.em4_automation;
      // findChildViewById is generic, so the declared type decides the cast. A view with this id
      // but a class other than ConstraintLayout fails with ClassCastException, not with the
      // missing-id error.
      ConstraintLayout em4Automation = ViewBindings.findChildViewById(rootView, id);
      if (em4Automation == null) {
        break missingId;
      }

      id = R.id.em4_button_a;
      ImageView em4ButtonA = ViewBindings.findChildViewById(rootView, id);
      if (em4ButtonA == null) {
        break missingId;
      }

      id = R.id.em4_button_b;
      ImageView em4ButtonB = ViewBindings.findChildViewById(rootView, id);
      if (em4ButtonB == null) {
        break missingId;
      }

      id = R.id.em4_button_esc;
      ImageView em4ButtonEsc = ViewBindings.findChildViewById(rootView, id);
      if (em4ButtonEsc == null) {
        break missingId;
      }

      id = R.id.em4_button_minus;
      ImageView em4ButtonMinus = ViewBindings.findChildViewById(rootView, id);
      if (em4ButtonMinus == null) {
        break missingId;
      }

      id = R.id.em4_button_ok;
      ImageView em4ButtonOk = ViewBindings.findChildViewById(rootView, id);
      if (em4ButtonOk == null) {
        break missingId;
      }

      id = R.id.em4_button_plus;
      ImageView em4ButtonPlus = ViewBindings.findChildViewById(rootView, id);
      if (em4ButtonPlus == null) {
        break missingId;
      }

      id = R.id.em4_key;
      ImageView em4Key = ViewBindings.findChildViewById(rootView, id);
      if (em4Key == null) {
        break missingId;
      }

      id = R.id.em4_line1;
      TextView em4Line1 = ViewBindings.findChildViewById(rootView, id);
      if (em4Line1 == null) {
        break missingId;
      }

      id = R.id.em4_line2;
      TextView em4Line2 = ViewBindings.findChildViewById(rootView, id);
      if (em4Line2 == null) {
        break missingId;
      }

      id = R.id.em4_line3;
      TextView em4Line3 = ViewBindings.findChildViewById(rootView, id);
      if (em4Line3 == null) {
        break missingId;
      }

      id = R.id.em4_line4;
      TextView em4Line4 = ViewBindings.findChildViewById(rootView, id);
      if (em4Line4 == null) {
        break missingId;
      }

      id = R.id.em4_run;
      ImageView em4Run = ViewBindings.findChildViewById(rootView, id);
      if (em4Run == null) {
        break missingId;
      }

      id = R.id.em4_screen;
      ImageView em4Screen = ViewBindings.findChildViewById(rootView, id);
      if (em4Screen == null) {
        break missingId;
      }

      id = R.id.separator;
      // Declared as a plain View, so a view of any class with this id satisfies the lookup.
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      return new Em4ViewBinding(rootView, backgroundScreen, bgAutomation, em4Alert, em4Automation,
          em4ButtonA, em4ButtonB, em4ButtonEsc, em4ButtonMinus, em4ButtonOk, em4ButtonPlus, em4Key,
          em4Line1, em4Line2, em4Line3, em4Line4, em4Run, em4Screen, separator);
    }
    // getResourceName turns the int id into its full package:type/entry name so the message is
    // readable. Only the first missing id in lookup order is reported, even when several are
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
