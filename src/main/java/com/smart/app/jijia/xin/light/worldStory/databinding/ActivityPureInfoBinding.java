/*
 * Inflates or binds a LinearLayout-rooted layout that must contain an action bar title, an action
 * bar container, a title text and a content container. bind looks these up in that order and gives
 * up at the first one absent. The binding keeps only the title text and content container as
 * public fields; the other two only need to exist.
 */
package com.smart.app.jijia.xin.light.worldStory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.smart.app.jijia.xin.light.worldStory.R;

public final class ActivityPureInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout contentLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public static ActivityPureInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, which leaves the caller to place the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPureInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131427360, parent, false);
    // The root is added after inflation rather than by inflate itself, so parent must be non-null
    // when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPureInfoBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Setting id before each lookup is what lets the code after the block report the right view.
    // R.id constants and raw ids are used alike.
    missingId: {
      id = R.id.actionBarTitle;
      TextView actionBarTitle = rootView.findViewById(id);
      if (actionBarTitle == null) {
        break missingId;
      }

      id = R.id.actionbar_layout;
      FrameLayout actionbarLayout = rootView.findViewById(id);
      if (actionbarLayout == null) {
        break missingId;
      }

      id = 2131296690;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131296829;
      FrameLayout contentLayout = rootView.findViewById(id);
      if (contentLayout == null) {
        break missingId;
      }

      // Only reached with all four views found. The root cast fails with ClassCastException if the
      // layout's root is not a LinearLayout.
      return new ActivityPureInfoBinding((LinearLayout) rootView, actionBarTitle, actionbarLayout,
          titleText, contentLayout);
    }
    // Turns the numeric id into its resource name, in package:id/name form, and throws a
    // NullPointerException naming it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  private ActivityPureInfoBinding(@NonNull LinearLayout rootView,
      @NonNull TextView actionBarTitle, @NonNull FrameLayout actionbarLayout,
      @NonNull TextView titleText, @NonNull FrameLayout contentLayout) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.contentLayout = contentLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
