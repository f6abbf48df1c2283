/*
 * Implements ViewBinding with a SwipeBackLayout as root. getRoot returns the rootView field, and
 * no child views are exposed.
 */
package com.smart.app.jijia.xin.light.worldStory.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.smart.system.infostream.widget.SwipeBackLayout;

public final class ActivityRewardNewsBinding implements ViewBinding {
  @NonNull
  private SwipeBackLayout rootView;

  @Override
  @NonNull
  public SwipeBackLayout getRoot() {
    return rootView;
  }
}
