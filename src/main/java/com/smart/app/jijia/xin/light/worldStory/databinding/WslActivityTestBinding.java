/*
 * Keeps a ScrollView root field and returns it from getRoot, with no child fields or factory
 * methods.
 */
package com.smart.app.jijia.xin.light.worldStory.databinding;

import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class WslActivityTestBinding implements ViewBinding {
  @NonNull
  private ScrollView rootView;

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }
}
