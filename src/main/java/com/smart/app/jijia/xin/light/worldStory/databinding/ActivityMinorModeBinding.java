/*
 * Inflates or binds a layout rooted at a RelativeLayout and exposes its title text, error page and
 * content container. inflate never attaches during inflation; it adds the root to the parent
 * itself when asked. bind then finds four child views in a fixed order and builds the binding only
 * if all of them exist.
 */
package com.smart.app.jijia.xin.light.worldStory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.smart.app.jijia.xin.light.worldStory.widget.ErrorPageView;
import com.smart.app.jijia.xin.light.worldStory.R;

public final class ActivityMinorModeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout contentLayout;

  @NonNull
  public final ErrorPageView errorView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public static ActivityMinorModeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMinorModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131427358, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMinorModeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // id is assigned before every lookup so the block exits holding the id that failed. The order
    // is title, error page, content, then page layout.
    missingId: {
      id = 2131296743;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.errorView;
      ErrorPageView errorView = rootView.findViewById(id);
      if (errorView == null) {
        break missingId;
      }

      id = 2131297697;
      FrameLayout contentLayout = rootView.findViewById(id);
      if (contentLayout == null) {
        break missingId;
      }

      id = 2131297698;
      FrameLayout pageLayout = rootView.findViewById(id);
      if (pageLayout == null) {
        break missingId;
      }

      // Reached only when all four views exist. The cast throws ClassCastException if the root is
      // not a RelativeLayout.
      return new ActivityMinorModeBinding((RelativeLayout) rootView, titleText, errorView,
          contentLayout, pageLayout);
    }
    // Converts the id to its full resource name for the message. An id unknown to the resources
    // raises Resources.NotFoundException here instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  private ActivityMinorModeBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView titleText, @NonNull ErrorPageView errorView, @NonNull FrameLayout contentLayout, @NonNull FrameLayout actionbarLayout) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.errorView = errorView;
    this.contentLayout = contentLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
