/*
 * Binds a FrameLayout-rooted layout of setting group, setting item and switch views to typed
 * fields. inflate turns the layout into a view tree, optionally adds it to a parent, and hands it
 * to bind. bind looks up each required child by id in a fixed order and builds the binding through
 * the private constructor. A lookup that finds nothing stops the sequence and throws with that
 * id's resource name, so a binding only exists when every looked-up child was found.
 */
package com.smart.app.jijia.xin.light.worldStory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.smart.system.uikit.setting.SettingGroup;
import com.smart.app.jijia.xin.light.worldStory.ui.SettingItem;
import com.smart.system.uikit.setting.SettingItemSwitch;
import com.smart.app.jijia.xin.light.worldStory.R;

public final class AppFragmentMineBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView actionBarTitle;

  @NonNull
  public final SettingGroup settingGroup;

  @NonNull
  public final SettingItem settingItemOne;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final SettingItem settingItemTwo;

  @NonNull
  public final SettingItem settingItemThree;

  @NonNull
  public final SettingItem settingItemFour;

  @NonNull
  public final SettingItem settingItemFive;

  @NonNull
  public final SettingItem settingItemSix;

  @NonNull
  public final SettingItem settingItemSeven;

  @NonNull
  public final SettingItem settingItemEight;

  @NonNull
  public final SettingItemSwitch settingSwitch;

  @NonNull
  public final SettingItem settingItemNine;

  /**
   * Only bind calls this, and only after every lookup succeeded; all fields are final, so a
   * binding never swaps its views after construction.
   */
  private AppFragmentMineBinding(@NonNull FrameLayout rootView, @NonNull TextView actionBarTitle,
      @NonNull SettingGroup settingGroup, @NonNull SettingItem settingItemOne,
      @NonNull ImageView backButton, @NonNull SettingItem settingItemTwo,
      @NonNull SettingItem settingItemThree, @NonNull SettingItem settingItemFour,
      @NonNull SettingItem settingItemFive, @NonNull SettingItem settingItemSix,
      @NonNull SettingItem settingItemSeven, @NonNull SettingItem settingItemEight,
      @NonNull SettingItemSwitch settingSwitch, @NonNull SettingItem settingItemNine,
      @NonNull TextView extraText) {
    this.rootView = rootView;
    this.actionBarTitle = actionBarTitle;
    this.settingGroup = settingGroup;
    this.settingItemOne = settingItemOne;
    this.backButton = backButton;
    this.settingItemTwo = settingItemTwo;
    this.settingItemThree = settingItemThree;
    this.settingItemFour = settingItemFour;
    this.settingItemFive = settingItemFive;
    this.settingItemSix = settingItemSix;
    this.settingItemSeven = settingItemSeven;
    this.settingItemEight = settingItemEight;
    this.settingSwitch = settingSwitch;
    this.settingItemNine = settingItemNine;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppFragmentMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach set to false even when attaching, so parent only supplies layout
    // params; the explicit addView below does the attaching.
    View root = inflater.inflate(2131427490, parent, false);
    // attachToParent true needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind searches the inflated layout root, since nothing was attached during inflation and
    // inflate returned that root.
    return bind(root);
  }

  @NonNull
  public static AppFragmentMineBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    // The labeled block ends either in the return or in a break, so the code after it runs only
    // when a lookup failed and id still holds the failing id.
    missingId: {
      // The lookup order decides which id is reported: if actionBarTitle and settingGroup are both
      // missing, the message names only actionBarTitle.
      id = R.id.actionBarTitle;
      TextView actionBarTitle = rootView.findViewById(id);
      if (actionBarTitle == null) {
        break missingId;
      }

      id = R.id.settingGroup;
      SettingGroup settingGroup = rootView.findViewById(id);
      if (settingGroup == null) {
        break missingId;
      }

      id = R.id.settingItemOne;
      SettingItem settingItemOne = rootView.findViewById(id);
      if (settingItemOne == null) {
        break missingId;
      }

      // The back button field is filled from the id btnBack, so renaming that id in the layout
      // makes this lookup fail.
      id = R.id.btnBack;
      ImageView backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.settingItemTwo;
      SettingItem settingItemTwo = rootView.findViewById(id);
      if (settingItemTwo == null) {
        break missingId;
      }

      id = R.id.settingItemThree;
      SettingItem settingItemThree = rootView.findViewById(id);
      if (settingItemThree == null) {
        break missingId;
      }

      id = R.id.settingItemFour;
      SettingItem settingItemFour = rootView.findViewById(id);
      if (settingItemFour == null) {
        break missingId;
      }

      id = R.id.settingItemFive;
      SettingItem settingItemFive = rootView.findViewById(id);
      if (settingItemFive == null) {
        break missingId;
      }

      id = R.id.settingItemSix;
      SettingItem settingItemSix = rootView.findViewById(id);
      if (settingItemSix == null) {
        break missingId;
      }

      id = R.id.settingItemSeven;
      SettingItem settingItemSeven = rootView.findViewById(id);
      if (settingItemSeven == null) {
        break missingId;
      }

      id = R.id.settingItemEight;
      SettingItem settingItemEight = rootView.findViewById(id);
      if (settingItemEight == null) {
        break missingId;
      }

      id = R.id.settingSwitch;
      SettingItemSwitch settingSwitch = rootView.findViewById(id);
      if (settingSwitch == null) {
        break missingId;
      }

      id = R.id.settingItemNine;
      SettingItem settingItemNine = rootView.findViewById(id);
      if (settingItemNine == null) {
        break missingId;
      }

      // This id is required as well: without a view under it, bind throws even when all setting
      // views were found.
      id = R.id.extraText;
      TextView extraText = rootView.findViewById(id);
      if (extraText == null) {
        break missingId;
      }

      // The cast assumes the view passed to bind is a FrameLayout; any other root type throws
      // ClassCastException here after every lookup has passed.
      return new AppFragmentMineBinding((FrameLayout) rootView, actionBarTitle, settingGroup,
          settingItemOne, backButton, settingItemTwo, settingItemThree, settingItemFour,
          settingItemFive, settingItemSix, settingItemSeven, settingItemEight, settingSwitch,
          settingItemNine, extraText);
    }
    // getResourceName turns the failing numeric id into its package:type/name form, so the message
    // names the missing view instead of printing a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
