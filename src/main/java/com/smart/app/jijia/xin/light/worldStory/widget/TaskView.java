/*
 * A task row that inflates its layout into itself, exposes its child views as public fields, and
 * fills the icon, title, subtitle and button text from XML attributes.
 */
package com.smart.app.jijia.xin.light.worldStory.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.smart.app.jijia.xin.light.worldStory.R;

public class TaskView extends LinearLayout {
  public final ImageView iconView;
  public final TextView titleView;
  public final TextView subtitleView;
  public final TextView descView;
  public final TextView tagView;
  public final TextView actionButton;
  public final View rewardAdFlagView;

  public TaskView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    inflate(context, 2131428015, this);
    // Lets children draw outside this view's bounds.
    setClipChildren(false);

    titleView = findViewById(R.id.tvTitle);
    subtitleView = findViewById(2131298059);
    descView = findViewById(2131298025);
    actionButton = findViewById(R.id.btn);
    iconView = findViewById(2131296955);
    tagView = findViewById(2131298010);
    rewardAdFlagView = findViewById(2131297812);

    // Reads by index into R.styleable.TaskView: 0 is the icon, 1 the button text, 2 the subtitle
    // and 3 the title. A missing string gives null, which a TextView shows as empty, and a missing
    // icon gives -1, which keeps the layout's image. After recycle, the array must not be read.
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TaskView);
    int iconRes = a.getResourceId(0, -1);
    if (iconRes != -1) {
      iconView.setImageResource(iconRes);
    }
    String title = a.getString(3);
    titleView.setText(title);
    String subTitle = a.getString(2);
    subtitleView.setText(subTitle);
    String btnText = a.getString(1);
    actionButton.setText(btnText);
    a.recycle();
  }

  /**
   * Sets the flag's background and shows it on every call, or hides it with GONE so it takes no
   * room.
   */
  public void setRewardAdFlagVisibility(boolean isRewardAd) {
    if (isRewardAd) {
      rewardAdFlagView.setBackgroundResource(2131231861);
      rewardAdFlagView.setVisibility(VISIBLE);
    } else {
      rewardAdFlagView.setVisibility(GONE);
    }
  }
}
