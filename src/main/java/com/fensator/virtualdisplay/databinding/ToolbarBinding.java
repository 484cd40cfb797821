/*
 * Binds the toolbar layout's logo image, title text and two image buttons, up and right_menu, all
 * found under a host view. inflate puts the toolbar's views into the given parent and binds
 * against that parent, so the parent is what getRoot returns. bind builds the binding only when
 * all four children exist and otherwise throws with the name of the first one missing.
 */
package com.fensator.virtualdisplay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fensator.virtualdisplay.R;

public final class ToolbarBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView logo;

  /**
   * Typed as ImageButton, so a view with id right_menu that is only an ImageView makes bind throw
   * ClassCastException.
   */
  @NonNull
  public final ImageButton rightMenu;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageButton up;

  private ToolbarBinding(@NonNull View rootView, @NonNull ImageView logo,
      @NonNull ImageButton rightMenu, @NonNull TextView title, @NonNull ImageButton up) {
    this.rootView = rootView;
    this.logo = logo;
    this.rightMenu = rightMenu;
    this.title = title;
    this.up = up;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Because @NonNull is not checked at run time, a null parent is caught here, before inflating.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // parent is non-null, so the toolbar views are attached to it and bind then searches parent
    // for them.
    inflater.inflate(R.layout.toolbar, parent);
    return bind(parent);
  }

  @NonNull
  public static ToolbarBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one leaves the block with its id.
    int id;
    missingId: {
      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.right_menu;
      ImageButton rightMenu = ViewBindings.findChildViewById(rootView, id);
      if (rightMenu == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.up;
      ImageButton up = ViewBindings.findChildViewById(rootView, id);
      if (up == null) {
        break missingId;
      }

      return new ToolbarBinding(rootView, logo, rightMenu, title, up);
    }
    // Lookups run in the order logo, right_menu, title, up. A toolbar missing both title and up
    // reports title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
