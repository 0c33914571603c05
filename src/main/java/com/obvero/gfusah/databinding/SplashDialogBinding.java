/*
 * Gives typed access to the views of the splash_dialog layout: a RelativeLayout root, a logo
 * ImageView and a tips TextView. Both inflate methods inflate that layout and pass its root to
 * bind, which looks up each child by id and returns a binding only when every one is found.
 */
package com.obvero.gfusah.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvero.gfusah.R;

public final class SplashDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final ImageView logoView;

  @NonNull
  public final TextView tipsView;

  private SplashDialogBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout layout,
      @NonNull ImageView logoView, @NonNull TextView tipsView) {
    this.rootView = rootView;
    this.layout = layout;
    this.logoView = logoView;
    this.tipsView = tipsView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SplashDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SplashDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached still lets a non-null parent supply layout parameters, and attaching
    // happens afterwards only on request.
    View root = inflater.inflate(R.layout.splash_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SplashDialogBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each missing child breaks out with id holding its id, so the exception names it, for example
    // R.id.tipsView when the logo is found but the TextView is not; the logo is checked first.
    missingId: {
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.logoView;
      ImageView logoView = ViewBindings.findChildViewById(rootView, id);
      if (logoView == null) {
        break missingId;
      }

      id = R.id.tipsView;
      TextView tipsView = ViewBindings.findChildViewById(rootView, id);
      if (tipsView == null) {
        break missingId;
      }

      return new SplashDialogBinding((RelativeLayout) rootView, layout, logoView, tipsView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
