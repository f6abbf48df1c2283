/*
 * Data-binding base for a screen with a back button and four setting items that all share one
 * bindable click listener. The static inflate methods go through ViewDataBinding.inflateInternal,
 * which creates the concrete binding for the layout. That subclass implements setClickListener and
 * applies the listener. The constructor also receives the action bar views and the setting group,
 * but keeps only the five clickable views.
 */
package com.smart.app.jijia.xin.light.worldStory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.smart.system.uikit.setting.SettingGroup;
import com.smart.app.jijia.xin.light.worldStory.ui.SettingItem;

public abstract class AppActivityAbloutBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final SettingItem firstItem;

  @NonNull
  public final SettingItem fourthItem;

  @NonNull
  public final SettingItem secondItem;

  @NonNull
  public final SettingItem thirdItem;

  @Bindable
  protected View.OnClickListener clickListener;

  protected AppActivityAbloutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView actionBarTitle, FrameLayout actionbarLayout, ImageButton backButton,
      SettingItem firstItem, SettingItem secondItem, SettingItem thirdItem,
      SettingItem fourthItem, SettingGroup settingGroup) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.firstItem = firstItem;
    this.secondItem = secondItem;
    this.thirdItem = thirdItem;
    this.fourthItem = fourthItem;
  }

  public abstract void setClickListener(@Nullable View.OnClickListener clickListener);

  @NonNull
  public static AppActivityAbloutBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default DataBindingComponent set through DataBindingUtil, which is null if none was
    // set.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AppActivityAbloutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attach, so the returned root still has to be added to a view
    // hierarchy.
    return ViewDataBinding.<AppActivityAbloutBinding>inflateInternal(inflater, 2131427487, null, false, component);
  }
}
