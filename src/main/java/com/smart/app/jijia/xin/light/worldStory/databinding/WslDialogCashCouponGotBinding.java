/*
 * Exposes a RelativeLayout root field through getRoot, with no child fields and no inflate or bind
 * methods.
 */
package com.smart.app.jijia.xin.light.worldStory.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class WslDialogCashCouponGotBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
