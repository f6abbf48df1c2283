/*
 * Wraps a LinearLayout as a view binding's root. The constructor stores the view and getRoot
 * returns it, with no child views looked up.
 */
package com.smart.app.jijia.xin.light.worldStory.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityForgotPasswordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  public ActivityForgotPasswordBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
