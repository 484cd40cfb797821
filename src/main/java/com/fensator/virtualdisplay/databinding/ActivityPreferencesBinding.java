/*
 * Gives typed access to the preferences layout's root and its haptic switch. inflate and bind
 * share one route: the view is inflated detached, optionally added to parent, and then bind looks
 * the switch up by id.
 */
package com.fensator.virtualdisplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fensator.virtualdisplay.R;

public final class ActivityPreferencesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SwitchCompat preferenceHapticSwitch;

  private ActivityPreferencesBinding(@NonNull ConstraintLayout rootView, @NonNull SwitchCompat preferenceHapticSwitch) {
    this.rootView = rootView;
    this.preferenceHapticSwitch = preferenceHapticSwitch;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPreferencesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPreferencesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false makes inflate return the inflated view itself, which bind needs;
    // adding it afterwards avoids getting the parent back instead.
    View root = inflater.inflate(R.layout.activity_preferences, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPreferencesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is set before each lookup so that, if the switch is missing, the error names
      // preference_haptic_switch.
      id = R.id.preference_haptic_switch;
      SwitchCompat preferenceHapticSwitch = ViewBindings.findChildViewById(rootView, id);
      if (preferenceHapticSwitch == null) {
        break missingId;
      }

      return new ActivityPreferencesBinding((ConstraintLayout) rootView, preferenceHapticSwitch);
    }
    // getResourceName gives the full package:type/name form, so the message reads "Missing
    // required view with ID:" followed by that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
