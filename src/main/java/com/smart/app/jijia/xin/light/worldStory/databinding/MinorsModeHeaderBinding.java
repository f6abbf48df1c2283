/*
 * Provides a FrameLayout root field through getRoot, with no child fields or inflate and bind
 * methods.
 */
package com.smart.app.jijia.xin.light.worldStory.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class MinorsModeHeaderBinding implements ViewBinding {
  @NonNull
  private FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
