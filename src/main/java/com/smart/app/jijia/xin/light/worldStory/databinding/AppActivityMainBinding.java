/*
 * Inflates or binds the main screen layout, whose root is a RelativeLayout. It first confirms the
 * layout contains the action bar, two frame containers, an avatar holder and avatar image, a
 * number flip view and a marquee view. bind checks seven child views in turn and stops at the
 * first that is absent; the root itself comes from rootView rather than a lookup. The constructor
 * receives every found view but keeps only the root, so getRoot is the only view the binding
 * returns.
 */
package com.smart.app.jijia.xin.light.worldStory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.smart.app.jijia.xin.light.worldStory.widget.MyMarqueeView;
import com.smart.app.jijia.xin.light.worldStory.widget.NumberFlipView;
import com.smart.app.jijia.xin.light.worldStory.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class AppActivityMainBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public static AppActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131427488, parent, false);
    // parent must be non-null when attachToParent is true, because the root is added with addView
    // only after inflation.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppActivityMainBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // All seven lookups update id first, so the failure path after the block can report exactly
    // which view was absent.
    missingId: {
      id = R.id.actionBar;
      LinearLayout actionBar = rootView.findViewById(id);
      if (actionBar == null) {
        break missingId;
      }

      id = 2131296829;
      FrameLayout actionbarLayout = rootView.findViewById(id);
      if (actionbarLayout == null) {
        break missingId;
      }

      id = 2131296962;
      View avatarLayout = rootView.findViewById(id);
      if (avatarLayout == null) {
        break missingId;
      }

      id = 2131296963;
      CircleImageView avatar = rootView.findViewById(id);
      if (avatar == null) {
        break missingId;
      }

      // The root is not looked up. It is the passed view cast to RelativeLayout, which throws
      // ClassCastException if the layout root has another type.
      RelativeLayout root = (RelativeLayout) rootView;

      id = 2131298005;
      NumberFlipView numberFlipView = rootView.findViewById(id);
      if (numberFlipView == null) {
        break missingId;
      }

      id = 2131298037;
      MyMarqueeView tvMessage = rootView.findViewById(id);
      if (tvMessage == null) {
        break missingId;
      }

      id = 2131298146;
      FrameLayout pageLayout = rootView.findViewById(id);
      if (pageLayout == null) {
        break missingId;
      }

      // Every found view goes to the constructor, which keeps only rootView.
      return new AppActivityMainBinding((RelativeLayout) rootView, actionBar, actionbarLayout, avatarLayout, avatar, root, numberFlipView, tvMessage, pageLayout);
    }
    // Builds the message from the resource name of the id that failed, for example the avatar's id
    // if only that lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  private AppActivityMainBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout actionBar, @NonNull FrameLayout actionbarLayout,
      @NonNull View avatarLayout, @NonNull CircleImageView avatar, @NonNull RelativeLayout root,
      @NonNull NumberFlipView numberFlipView, @NonNull MyMarqueeView tvMessage,
      @NonNull FrameLayout pageLayout) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
