/*
 * Inflates or binds a dialog layout whose root is a DialogRelativeLayout, exposing an icon, a
 * title text, a message text and two button containers. bind checks five child views in a fixed
 * order and stops at the first one absent, reporting its resource name. The root view is passed
 * twice, as rootView and as innerDialogLayout, so both refer to the same view. Every public field
 * is final and set once in the private constructor.
 */
package com.smart.app.jijia.xin.light.worldStory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.smart.app.jijia.xin.light.worldStory.widget.DialogRelativeLayout;

public final class AppDialogMinorsModeSetBinding implements ViewBinding {
  @NonNull
  private final DialogRelativeLayout rootView;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final DialogRelativeLayout innerDialogLayout;

  @NonNull
  public final LinearLayout firstButtonLayout;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final LinearLayout secondButtonLayout;

  @NonNull
  public static AppDialogMinorsModeSetBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppDialogMinorsModeSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131427489, parent, false);
    // Requires a non-null parent whenever attachToParent is true, as the root is added only after
    // inflation.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppDialogMinorsModeSetBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookups run icon, title, message, first button container, then second button container,
    // setting id before each.
    missingId: {
      id = 2131296690;
      ImageView iconView = rootView.findViewById(id);
      if (iconView == null) {
        break missingId;
      }

      id = 2131296713;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131296729;
      TextView messageText = rootView.findViewById(id);
      if (messageText == null) {
        break missingId;
      }

      id = 2131297755;
      LinearLayout firstButtonLayout = rootView.findViewById(id);
      if (firstButtonLayout == null) {
        break missingId;
      }

      // The root is cast rather than looked up and becomes innerDialogLayout. A root of another
      // type throws ClassCastException.
      DialogRelativeLayout root = (DialogRelativeLayout) rootView;

      id = 2131298058;
      LinearLayout secondButtonLayout = rootView.findViewById(id);
      if (secondButtonLayout == null) {
        break missingId;
      }

      // rootView and root are the same object, so getRoot and innerDialogLayout return one view.
      return new AppDialogMinorsModeSetBinding((DialogRelativeLayout) rootView, iconView, root,
          firstButtonLayout, messageText, titleText, secondButtonLayout);
    }
    // Reports the first id whose lookup returned null, by its resource name, in a
    // NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  private AppDialogMinorsModeSetBinding(@NonNull DialogRelativeLayout rootView,
      @NonNull ImageView iconView, @NonNull DialogRelativeLayout root,
      @NonNull LinearLayout firstButtonLayout, @NonNull TextView messageText,
      @NonNull TextView titleText, @NonNull LinearLayout secondButtonLayout) {
    this.rootView = rootView;
    this.iconView = iconView;
    // innerDialogLayout holds the root itself, not a child found by id.
    this.innerDialogLayout = root;
    this.firstButtonLayout = firstButtonLayout;
    this.messageText = messageText;
    this.titleText = titleText;
    this.secondButtonLayout = secondButtonLayout;
  }

  @Override
  @NonNull
  public DialogRelativeLayout getRoot() {
    return rootView;
  }
}
