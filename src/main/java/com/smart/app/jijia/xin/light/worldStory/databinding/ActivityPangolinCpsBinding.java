/*
 * Implements ViewBinding over a FrameLayout root. getRoot returns the rootView field, and no child
 * views are bound.
 */
package com.smart.app.jijia.xin.light.worldStory.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityPangolinCpsBinding implements ViewBinding {
  @NonNull
  private FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
