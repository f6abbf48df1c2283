/*
 * Keeps a LinearLayout root field returned from getRoot, with no child view fields and no inflate
 * or bind.
 */
package com.smart.app.jijia.xin.light.worldStory.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class WslDialogAutoRewardWxBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
