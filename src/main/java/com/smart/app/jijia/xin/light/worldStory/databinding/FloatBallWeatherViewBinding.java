/*
 * Binds content inflated directly into a caller's parent and uses that parent as the binding's
 * root. inflate attaches the layout to parent and then binds parent. bind looks up three
 * ImageViews in turn and throws with the resource name of the first id that finds nothing.
 */
package com.smart.app.jijia.xin.light.worldStory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.smart.app.jijia.xin.light.worldStory.R;

import java.util.Objects;

public final class FloatBallWeatherViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final ImageView imageView;

  private FloatBallWeatherViewBinding(@NonNull View rootView, @NonNull ImageView iconView,
      @NonNull ImageView imageView, @NonNull ImageView redIconView) {
    this.rootView = rootView;
    this.iconView = iconView;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FloatBallWeatherViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent fails here with the message parent, before inflation or binding can use it.
    Objects.requireNonNull(parent, "parent");
    // Passing parent to the two-argument inflate attaches the content, so no separate addView is
    // needed.
    inflater.inflate(2131427518, parent);
    // Binding parent means the lookups search parent's whole subtree, not only the content
    // inflated just now.
    return bind(parent);
  }

  @NonNull
  public static FloatBallWeatherViewBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    // Reaching the code after this block means a lookup returned null; id then holds that id for
    // the message.
    missingId: {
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

      // A view under red_icon_iv must be present in the tree, or bind throws after the first two
      // lookups have succeeded.
      id = R.id.red_icon_iv;
      ImageView redIconView = rootView.findViewById(id);
      if (redIconView == null) {
        break missingId;
      }

      // No cast is applied, so the binding accepts whatever View served as the search root.
      return new FloatBallWeatherViewBinding(rootView, iconView, imageView, redIconView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
