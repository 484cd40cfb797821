/*
 * Wraps the fensator_drawer_item_primary layout, whose root must be a ConstraintLayout, and
 * exposes its badge, badge container, description, icon and name views. Both inflate overloads
 * create the layout and pass the new root to bind. bind can also be used on a view that was
 * inflated elsewhere. bind looks up the five children by id in a fixed order and throws a
 * NullPointerException naming the first one missing, so a returned binding never holds a null
 * field.
 */
package com.fensator.virtualdisplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fensator.virtualdisplay.R;

public final class FensatorDrawerItemPrimaryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView materialDrawerBadge;

  @NonNull
  public final LinearLayout materialDrawerBadgeContainer;

  @NonNull
  public final AppCompatTextView materialDrawerDescription;

  @NonNull
  public final AppCompatImageView materialDrawerIcon;

  @NonNull
  public final AppCompatTextView materialDrawerName;

  private FensatorDrawerItemPrimaryBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView materialDrawerBadge,
      @NonNull LinearLayout materialDrawerBadgeContainer,
      @NonNull AppCompatTextView materialDrawerDescription,
      @NonNull AppCompatImageView materialDrawerIcon, @NonNull AppCompatTextView materialDrawerName) {
    this.rootView = rootView;
    this.materialDrawerBadge = materialDrawerBadge;
    this.materialDrawerBadgeContainer = materialDrawerBadgeContainer;
    this.materialDrawerDescription = materialDrawerDescription;
    this.materialDrawerIcon = materialDrawerIcon;
    this.materialDrawerName = materialDrawerName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root's layout_ attributes have no parent to
   * resolve against, and the caller must add the root itself.
   */
  @NonNull
  public static FensatorDrawerItemPrimaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FensatorDrawerItemPrimaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed even when not attaching, so the inflater can build layout params for the
    // root from it. attachToRoot is always false, and adding is done by hand below, so
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.fensator_drawer_item_primary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in the order badge, badge container, description, icon, name. That order decides
   * which id the exception names when more than one is missing.
   */
  @NonNull
  public static FensatorDrawerItemPrimaryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.material_drawer_badge;
      AppCompatTextView materialDrawerBadge = ViewBindings.findChildViewById(rootView, id);
      if (materialDrawerBadge == null) {
        break missingId;
      }

      id = R.id.material_drawer_badge_container;
      LinearLayout materialDrawerBadgeContainer = ViewBindings.findChildViewById(rootView, id);
      if (materialDrawerBadgeContainer == null) {
        break missingId;
      }

      id = R.id.material_drawer_description;
      AppCompatTextView materialDrawerDescription = ViewBindings.findChildViewById(rootView, id);
      if (materialDrawerDescription == null) {
        break missingId;
      }

      id = R.id.material_drawer_icon;
      AppCompatImageView materialDrawerIcon = ViewBindings.findChildViewById(rootView, id);
      if (materialDrawerIcon == null) {
        break missingId;
      }

      id = R.id.material_drawer_name;
      AppCompatTextView materialDrawerName = ViewBindings.findChildViewById(rootView, id);
      if (materialDrawerName == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a rootView that is not a ConstraintLayout
      // throws ClassCastException, but only after all five children were found.
      return new FensatorDrawerItemPrimaryBinding((ConstraintLayout) rootView, materialDrawerBadge,
          materialDrawerBadgeContainer, materialDrawerDescription, materialDrawerIcon,
          materialDrawerName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
