/*
 * Binds content inflated directly into a caller's parent, and the parent serves as the binding's
 * root. inflate attaches the content through the two-argument inflate, then bind searches that
 * parent for an ImageView, a DraggableFrameLayout, a FrameLayout, a LottieAnimationView and
 * another ImageView, in that order. Each lookup uses a fixed numeric id. The first lookup that
 * finds nothing ends the search, and the method throws with that id's resource name, so a binding
 * exists only when all five views are found.
 */
package com.smart.app.jijia.xin.light.worldStory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.smart.app.jijia.xin.light.worldStory.widget.DraggableFrameLayout;

import java.util.Objects;

public final class WslCpsEntryBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView closeIcon;

  @NonNull
  public final DraggableFrameLayout draggableLayout;

  @NonNull
  public final FrameLayout containerLayout;

  @NonNull
  public final LottieAnimationView animationView;

  @NonNull
  public final ImageView imageView;

  /**
   * Reached only from bind after all five lookups succeed; the fields are final, so the views
   * never change afterwards.
   */
  private WslCpsEntryBinding(@NonNull View rootView, @NonNull ImageView closeIcon,
      @NonNull DraggableFrameLayout draggableLayout, @NonNull FrameLayout containerLayout,
      @NonNull LottieAnimationView animationView, @NonNull ImageView imageView) {
    this.rootView = rootView;
    this.closeIcon = closeIcon;
    this.draggableLayout = draggableLayout;
    this.containerLayout = containerLayout;
    this.animationView = animationView;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static WslCpsEntryBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent fails here with the message parent, before inflation attaches anything to it.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(2131427978, parent);
    // Because parent is the root, any earlier child of parent carrying one of these ids can be
    // matched instead of the newly inflated one.
    return bind(parent);
  }

  @NonNull
  public static WslCpsEntryBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    // The block ends either in the return or in a break, so the code after it runs only for a
    // failed lookup.
    missingId: {
      // These ids are numeric literals rather than R.id fields, so each must equal the id the
      // layout assigns or the lookup returns null.
      id = 2131296690;
      ImageView closeIcon = rootView.findViewById(id);
      if (closeIcon == null) {
        break missingId;
      }

      id = 2131296702;
      // findViewById is generic, so a view that is not a DraggableFrameLayout under this id throws
      // ClassCastException on assignment rather than being reported as missing.
      DraggableFrameLayout draggableLayout = rootView.findViewById(id);
      if (draggableLayout == null) {
        break missingId;
      }

      id = 2131296703;
      FrameLayout containerLayout = rootView.findViewById(id);
      if (containerLayout == null) {
        break missingId;
      }

      id = 2131297686;
      LottieAnimationView animationView = rootView.findViewById(id);
      if (animationView == null) {
        break missingId;
      }

      id = 2131297929;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      return new WslCpsEntryBinding(rootView, closeIcon, draggableLayout, containerLayout,
          animationView, imageView);
    }
    // The failing number is turned into its resource name, so the exception message names the
    // missing view rather than printing the raw id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
