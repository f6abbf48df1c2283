/*
 * Binds a layout that is inflated straight into a caller-supplied parent, so the binding's root is
 * that parent rather than a view of its own. inflate attaches the inflated content to parent. bind
 * then searches parent for an animation view and two image views, throwing with the resource name
 * of the first id not found.
 */
package com.smart.app.jijia.xin.light.worldStory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.smart.app.jijia.xin.light.worldStory.R;

import java.util.Objects;

public final class FloatBallViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final LottieAnimationView animationView;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final ImageView imageView;

  private FloatBallViewBinding(@NonNull View rootView, @NonNull LottieAnimationView animationView,
      @NonNull ImageView iconView, @NonNull ImageView imageView) {
    this.rootView = rootView;
    this.animationView = animationView;
    this.iconView = iconView;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FloatBallViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked up front because inflation attaches to parent and bind uses parent as root; a null
    // parent fails here with the message parent.
    Objects.requireNonNull(parent, "parent");
    // The two-argument inflate attaches the result to a non-null parent, so no addView follows and
    // the returned view is not needed.
    inflater.inflate(2131427517, parent);
    // Because parent is the root, lookups can match any descendant of parent, including views that
    // were in it before this inflation.
    return bind(parent);
  }

  @NonNull
  public static FloatBallViewBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    missingId: {
      // The image view is looked up under the id image.
      id = R.id.animationView;
      // findViewById is generic, so a view of another class under this id throws
      // ClassCastException on assignment instead of returning null.
      LottieAnimationView animationView = rootView.findViewById(id);
      if (animationView == null) {
        break missingId;
      }

      id = R.id.iconView;
      ImageView iconView = rootView.findViewById(id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      // rootView is kept as a plain View without a cast, so a parent of any ViewGroup type works.
      return new FloatBallViewBinding(rootView, animationView, iconView, imageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
