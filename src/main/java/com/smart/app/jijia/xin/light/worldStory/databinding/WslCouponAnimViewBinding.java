/*
 * Keeps a View root field for getRoot, with no child view fields and no inflate or bind methods.
 */
package com.smart.app.jijia.xin.light.worldStory.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class WslCouponAnimViewBinding implements ViewBinding {
  @NonNull
  private View rootView;

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
