/*
 * Implements ViewBinding for a RelativeLayout root. getRoot returns the rootView field and binds
 * no child views.
 */
package com.smart.app.jijia.xin.light.worldStory.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityReadMeBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
