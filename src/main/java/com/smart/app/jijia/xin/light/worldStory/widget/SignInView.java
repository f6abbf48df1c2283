/*
 * Builds a ten-step sign-in progress board from thirty child views it creates itself: for each
 * step an icon, a reward text above it and a day label below it. The top row lays out steps 1 to 6
 * from left to right. The bottom row places steps 7, 14, 21 and 30 from right to left, so the line
 * behind the icons runs along the top row, down the right edge and back along the bottom row.
 * onMeasure collects the tallest reward and label heights; onLayout places every child from them
 * and records the first and last icons' rectangles; dispatchDraw draws the lines from those
 * rectangles before drawing the children. bindSignIn fills in the reward amounts and picks each
 * icon's image from the sign-in position.
 */
package com.smart.app.jijia.xin.light.worldStory.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.smart.app.jijia.xin.light.worldStory.entity.TaskInfo;
import com.smart.app.jijia.xin.light.worldStory.utils.ActivityUtils;
import com.smart.app.jijia.xin.light.worldStory.utils.CommonUtils;
import com.smart.system.commonlib.DrawableUtil;

public class SignInView extends FrameLayout {

    /**
     * Pixel sizes converted from dp once in the constructor; onMeasure and onLayout use them
     * unchanged.
     */
    private int itemGap;
    private int rowGap;
    private int itemSize;
    private int edgePadding;
    private int lineWidth;

    private final ImageView firstIcon;
    private final ImageView lastIcon;
    private final Paint linePaint;
    private SparseArray<ImageView> iconViews = new SparseArray<>();
    private SparseArray<TextView> dayLabels = new SparseArray<>();
    /**
     * Running maximum updated in onMeasure; it only grows across measure passes.
     */
    private int dayLabelHeight;
    private SparseArray<TextView> rewardViews = new SparseArray<>();
    private int rewardTextHeight;
    /**
     * Positions of steps 1 and 30 relative to this view, set in onLayout. They stay empty until
     * the first layout, which keeps dispatchDraw from drawing lines before then.
     */
    private Rect firstIconRect = new Rect();
    private Rect lastIconRect = new Rect();

    /**
     * Labels in step order; index i here matches index i in iconViews, dayLabels and rewardViews.
     */
    private static final String[] DAY_LABELS = new String[] { "1天", "2天", "3天", "4天", "5天", "6天", "7天", "14天", "21天", "30天" };

    public SignInView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        itemGap = DrawableUtil.dp2px(context, 5);
        rowGap = DrawableUtil.dp2px(context, 22);
        itemSize = DrawableUtil.dp2px(context, 36);
        edgePadding = DrawableUtil.dp2px(context, 5);
        lineWidth = DrawableUtil.dp2px(context, 5);

        setBackgroundColor(0xFFFFF2F2);

        // Each group is keyed 0 to 9 in step order, matching DAY_LABELS; layout and binding index
        // exactly these ten keys.
        for (int i = 0; i < 10; i++) {
            ImageView iconView = new ImageView(context);
            addView(iconView, new ViewGroup.LayoutParams(itemSize, itemSize));
            ActivityUtils.applyTint(iconView, 1, 0xFFFFCFCF);
            iconViews.append(i, iconView);
        }

        for (int i = 0; i < 10; i++) {
            TextView dayLabel = new TextView(context);
            dayLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);
            dayLabel.setTextColor(0xFF666666);
            dayLabel.getPaint().setFakeBoldText(true);
            dayLabel.setText(DAY_LABELS[i]);
            addView(dayLabel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dayLabels.append(i, dayLabel);
        }

        for (int i = 0; i < 10; i++) {
            TextView rewardText = new TextView(context);
            rewardText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);
            rewardText.setTextColor(0xFFFF9000);
            rewardText.getPaint().setFakeBoldText(true);
            addView(rewardText, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            rewardViews.append(i, rewardText);
        }

        // 绘制进度条
        firstIcon = iconViews.get(0);
        // Step 30 sits at the left end of the bottom row, where the lower line starts.
        lastIcon = iconViews.get(9);
        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setAntiAlias(true);
        linePaint.setDither(true);
        // Sets the thickness of every progress line; with the default butt cap, horizontal lines
        // end exactly at their end x.
        linePaint.setStrokeWidth(lineWidth);
        linePaint.setColor(0xFFFFCFCF);
    }

    /**
     * Adds the child's left and top, then each ancestor's in turn, until the direct child of
     * parent is reached. For the icons, which are direct children, the result is just their own
     * left and top.
     */
    private Point accumulateOffset(ViewParent parent, View child, Point offset) {
        if (child.getParent() == parent) {
            offset.set(offset.x + child.getLeft(), offset.y + child.getTop());
            return offset;
        }

        View view = (View) child.getParent();
        offset.set(offset.x + child.getLeft(), offset.y + child.getTop());
        return accumulateOffset(parent, view, offset);
    }

    public void bindSignIn(@NonNull TaskInfo.SignIn signIn) {
        // Reward texts are filled only when the coins array holds 30 entries, one per day; the
        // shown days are 1 to 6, 7, 14, 21 and 30. Otherwise the texts keep what they showed
        // before.
        if (CommonUtils.sizeOf(signIn.coinsArray) == 30){
            int[] coinsArray = new int[10];
            for (int i = 0; i < 6; i++) {
                coinsArray[i] = signIn.getCoinsByDay(i + 1);
            }
            coinsArray[6] = signIn.getCoinsByDay(7);
            coinsArray[7] = signIn.getCoinsByDay(14);
            coinsArray[8] = signIn.getCoinsByDay(21);
            coinsArray[9] = signIn.getCoinsByDay(30);
            for (int i = 0; i < 10; i++) {
                TextView rewardView = rewardViews.get(i);
                rewardView.setText("+" + coinsArray[i]);
            }
        }

        int signedIndex; // 现在签到到哪天了

        // Maps the day index to the last finished step. Index 3 gives 2 (cells 0 to 2), index 0
        // gives -1 (none), 7 to 13 give 6, 14 to 20 give 7, 21 to 29 give 8, and 30 or more give
        // 9.
        if (signIn.index < 7) {
            signedIndex = signIn.index - 1;
        } else if (signIn.index < 14) {
            signedIndex = 6;
        } else if (signIn.index < 21) {
            signedIndex = 7;
        } else if (signIn.index < 30) {
            signedIndex = 8;
        } else {
            signedIndex = 9;
        }

        // Only top-row cells can fall between the finished cells and todayIndex and get the third
        // image. Index 3: cells 0–2 finished, 3–5 third image, 6–9 unfinished. Index 14: cells 0–7
        // finished, 8–9 unfinished.
        int todayIndex = Math.max(6, signedIndex);
        for (int i = 0; i < 10; i++) {
            ImageView iconView = iconViews.get(i);
            if (i <= signedIndex) {
                iconView.setImageResource(2131231865); // 已经完成
            } else if (i >= todayIndex) {
                iconView.setImageResource(2131231867);// 未完成
            } else {
                iconView.setImageResource(2131231866);
            }
        }
    }

    /**
     * The lines are drawn before super draws the children, so the icons cover them. The vertical
     * line is inset half a stroke so its outer edge meets the right content edge. It also extends
     * half a stroke past both row centres to fill the corners that the butt-capped horizontal
     * lines leave open.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (!firstIconRect.isEmpty() && !lastIconRect.isEmpty()) {
            // 画首行和尾行的横向进度条
            canvas.drawLine(firstIconRect.centerX(), firstIconRect.centerY(), getWidth() - getPaddingEnd(), firstIconRect.centerY(), linePaint);
            canvas.drawLine(lastIconRect.centerX(), lastIconRect.centerY(), getWidth() - getPaddingEnd(), lastIconRect.centerY(), linePaint);
            // 画纵向进度条
            canvas.drawLine(getWidth() - getPaddingEnd() - lineWidth * 0.5f, firstIconRect.centerY() - lineWidth * 0.5f,
                    getWidth() - getPaddingEnd() - lineWidth * 0.5f, lastIconRect.centerY() + lineWidth * 0.5f,
                    linePaint);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();

        int wrapSize = right - left - paddingLeft - paddingRight;
        int gap = (wrapSize - edgePadding - lineWidth - 6 * itemSize) / 5;
        for (int i = 0; i < 6; i++) { // 第一行
            int iconLeft = paddingLeft + i * itemSize + i * gap;
            ImageView iconView = iconViews.get(i);

            int iconTop = paddingTop + rewardTextHeight + itemGap;
            iconView.layout(iconLeft, iconTop, iconLeft + itemSize, iconTop + itemSize);

            View rewardView = rewardViews.get(i);
            // Centred on the icon using the measured width, which FrameLayout's measure pass has
            // already filled in.
            int rewardLeft = (int) (iconLeft + itemSize * 0.5f - rewardView.getMeasuredWidth() * 0.5f);
            int rewardTop = paddingTop;
            rewardView.layout(rewardLeft, rewardTop, rewardLeft + rewardView.getMeasuredWidth(), rewardTop + rewardTextHeight);

            View textView = dayLabels.get(i);
            int textTop = paddingTop + rewardTextHeight + itemGap * 2 + itemSize;
            int textLeft = (int) (iconLeft + itemSize * 0.5f - textView.getMeasuredWidth() * 0.5f);
            textView.layout(textLeft, textTop, textLeft + textView.getMeasuredWidth(), textTop + dayLabelHeight);
        }

        gap = (wrapSize - edgePadding - lineWidth - 4 * itemSize) / 3;
        for (int i = 9; i >= 6; i--) { // 第二行
            // Column runs opposite to i: step 30 sits at the left, and step 7 sits at the right
            // end, below step 6.
            int column = 9 - i;
            int iconLeft = paddingLeft + column * itemSize + column * gap;

            View rewardView = rewardViews.get(i);
            // The second row starts below the whole first row plus rowGap.
            int rewardTop = paddingTop + rewardTextHeight + dayLabelHeight + itemGap * 2 + itemSize + rowGap;
            int rewardLeft = (int) (iconLeft + itemSize * 0.5f - rewardView.getMeasuredWidth() * 0.5f);
            rewardView.layout(rewardLeft, rewardTop, rewardLeft + rewardView.getMeasuredWidth(), rewardTop + rewardTextHeight);

            ImageView iconView = iconViews.get(i);
            int iconTop = rewardTop + rewardTextHeight + itemGap;
            iconView.layout(iconLeft, iconTop, iconLeft + itemSize, iconTop + itemSize);

            View textView = dayLabels.get(i);
            int textTop = iconTop + itemSize + itemGap;
            int textLeft = (int) (iconLeft + itemSize * 0.5f - textView.getMeasuredWidth() * 0.5f);
            textView.layout(textLeft, textTop, textLeft + textView.getMeasuredWidth(), textTop + dayLabelHeight);
        }

        // Rectangles are taken after every child is placed; the invalidate below lets dispatchDraw
        // pick up the new positions.
        Point pt = accumulateOffset(this, firstIcon, new Point(0, 0));
        this.firstIconRect.set(pt.x, pt.y, pt.x + firstIcon.getMeasuredWidth(), pt.y + firstIcon.getMeasuredHeight());
        pt = accumulateOffset(this, lastIcon, new Point(0, 0));
        this.lastIconRect.set(pt.x, pt.y, pt.x + lastIcon.getMeasuredWidth(), pt.y + lastIcon.getMeasuredHeight());

        invalidate();
    }

    /**
     * super.onMeasure measures the children first, so their heights are ready. The height is two
     * rows plus rowGap and padding whatever the parent's height spec; the width follows the
     * default rule for the width spec.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        for (int i = 0; i < rewardViews.size(); i++) {
            View view = rewardViews.get(i);
            rewardTextHeight = Math.max(rewardTextHeight, view.getMeasuredHeight());
        }

        for (int i = 0; i < dayLabels.size(); i++) {
            View view = dayLabels.get(i);
            dayLabelHeight = Math.max(dayLabelHeight, view.getMeasuredHeight());
        }

        final int desiredHeight = rewardTextHeight * 2 + dayLabelHeight * 2 + itemSize * 2 + rowGap + itemGap * 4 + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                MeasureSpec.makeMeasureSpec(desiredHeight, MeasureSpec.EXACTLY));
    }
}
