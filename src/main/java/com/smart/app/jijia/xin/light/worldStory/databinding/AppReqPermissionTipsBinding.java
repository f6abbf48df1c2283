/*
 * Holds a CardView root field and hands it out through getRoot, with no child view fields or
 * factory methods.
 */
package com.smart.app.jijia.xin.light.worldStory.databinding;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

public final class AppReqPermissionTipsBinding implements ViewBinding {
  @NonNull
  private CardView rootView;

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }
}
