/*
 * Draws a whole number as a row of equal-width cells. When asked to animate, each changed cell
 * plays a flip: the old digit slides down one cell height while fading out, and the new digit
 * slides down into place from one cell above while fading in. setNumberAnimated stores the value,
 * rebuilds the right-aligned current and previous digit lists, and requests layout when the cell
 * count changes. The animator only writes flipOffset and newAlpha through applyFlipState, which
 * invalidates, and onDraw reads those two fields together with the lists. Cell width and height
 * come from measuring "8" at the current text size, and onMeasure sizes the view from them.
 */
package com.smart.app.jijia.xin.light.worldStory.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Size;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.IntRange;
import androidx.annotation.Nullable;

import com.smart.app.jijia.xin.light.worldStory.DebugLogUtil;

import java.util.ArrayList;
import java.util.Objects;

public class NumberFlipView extends View {

  /**
   * Reference glyph for one cell: every digit is placed at this glyph's advance width and sized by
   * its bounds height.
   */
  private static String sampleText = "8";
  private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
  private final Rect textBounds = new Rect();
  /**
   * Each list holds one string per character, so a negative number's minus sign also takes a cell.
   * updateDigits brings lastDigits to currentDigits' length, and onDraw indexes both with the same
   * i.
   */
  private final ArrayList<String> currentDigits = new ArrayList<>();
  private final ArrayList<String> lastDigits = new ArrayList<>();

  /**
   * Null until the constructor's setNumber(0). Setting null empties both lists, so nothing is
   * drawn.
   */
  private Integer currentNumber = null;

  private Size digitSize = new Size(0, 0);
  /**
   * Vertical shift of the changed cells in pixels: -digitHeight at the start of a flip and 0 at
   * rest.
   */
  private float flipOffset = 0;
  /**
   * Alpha of the incoming digit; the outgoing digit is drawn with 255 minus this.
   */
  private @IntRange(from = 0, to = 255) int newAlpha = 255;
  /**
   * Created on the first animated change and reused after that.
   */
  private ValueAnimator flipAnimator;
  private int digitHeight;

  public NumberFlipView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);

    textPaint.setColor(Color.WHITE);
    textPaint.setStyle(Paint.Style.FILL);
    setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
    // Measured explicitly because setTextSize skips measuring when the converted size equals the
    // paint's current size.
    measureDigitSize();
    // currentNumber starts null, so 0 counts as a change: one cell, a layout request, and a draw
    // at full alpha with no animation.
    setNumber(0);
  }

  /**
   * Cancelling still fires onAnimationEnd, which snaps the view to the rest state.
   */
  private void cancelAnimation() {
    if (flipAnimator != null && flipAnimator.isRunning()) {
      flipAnimator.cancel();
    }
  }

  /**
   * Runs an int from 0 to 255 over one second and feeds each frame to onAnimationUpdate. The end
   * callback, which cancel also reaches, restores offset 0 and alpha 255, so a flip never stops
   * half drawn.
   */
  private ValueAnimator createFlipAnimator() {
    ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 255);
    valueAnimator.addUpdateListener(animation -> onAnimationUpdate(animation));
    valueAnimator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        applyFlipState(0, 255);
      }
    });
    valueAnimator.setDuration(1000);
    return valueAnimator;
  }

  /**
   * Keeps the glyph's ink bounds for height but sets the width to the advance width rounded to the
   * nearest pixel. For example, an advance of 8.6 gives 9, so adjacent cells sit at the font's own
   * spacing.
   */
  private void measureTextBounds(Paint paint, String text, Rect textBounds) {
    paint.getTextBounds(text, 0, text.length(), textBounds);
    textBounds.right = textBounds.left + (int) (paint.measureText(text) + 0.5);
  }

  private void applyFlipState(float flipOffset, @IntRange(from = 0, to = 255) int alpha) {
    newAlpha = alpha;
    this.flipOffset = flipOffset;

    invalidate();
  }

  /**
   * Maps fraction f to an offset of -digitHeight·(1-f). With digitHeight 20: f=0 gives -20, f=0.5
   * gives -10, and f=1 gives 0. Alpha is the animated int itself, so the new digit is about half
   * visible midway.
   */
  private void onAnimationUpdate(ValueAnimator animation) {
    applyFlipState(-digitHeight * (1 - animation.getAnimatedFraction()), (Integer) animation.getAnimatedValue());
  }

  /**
   * 将阿拉伯数字拆分成单个数字, 并跟原数字进行对齐(0~9为单数，空位为null)
   * @return 如果currentDigits的size发生了变化，返回true
   */
  private boolean updateDigits(@Nullable Integer number, @Nullable Integer lastNumber) {
    // Compares against the size from before the lists are cleared. Going from 9 to 10 grows one
    // cell to two and returns true; going from 19 to 20 keeps two cells and returns false.
    boolean result = false;
    int preSize = currentDigits.size();

    currentDigits.clear();
    lastDigits.clear();

    if (number != null) {
      char[] digits = String.valueOf(number).toCharArray();
      for (char digit : digits) {
        currentDigits.add(String.valueOf(digit));
      }
    }

    if (lastNumber != null) {
      char[] digits = String.valueOf(lastNumber).toCharArray();
      for (char digit : digits) {
        lastDigits.add(String.valueOf(digit));
      }
    }

    // Aligns both lists from the right so index i is the same place value. For 99 to 100, lastDigits
    // becomes [null, 9, 9]. For 100 to 99, lastDigits [1, 0, 0] drops its leading 1 and becomes [0,
    // 0].
    if (currentDigits.size() != lastDigits.size()) {
      int diff = currentDigits.size() - lastDigits.size();
      if (diff > 0) {
        for (int i = 0; i < diff; i++) {
          lastDigits.add(0, null);
        }
      } else {
        for (int i = 0; i < -diff; i++) {
          lastDigits.remove(0);
        }
      }
    }

    if (preSize != currentDigits.size()) {
      result = true;
    }
    return result;
  }

  /**
   * A flip requested mid-animation cancels the current one, which snaps to rest, then restarts
   * from the beginning against the newly stored digits.
   */
  private void startFlipAnimation() {
    cancelAnimation();
    if (flipAnimator == null) {
      flipAnimator = createFlipAnimator();
    }
    flipAnimator.start();
  }

  private void measureDigitSize() {
    measureTextBounds(textPaint, sampleText, textBounds);
    digitSize = new Size(textBounds.width(), textBounds.height());
    digitHeight = digitSize.getHeight();
  }

  public void setNumber(@Nullable Integer number) {
    setNumberAnimated(number, false);
  }

  public void setNumberAnimated(@Nullable Integer newNumber, boolean animate) {
    Integer lastNumber = this.currentNumber;
    // Equal values, null to null included, leave all state alone, so repeated calls never restart
    // a flip.
    if (Objects.equals(lastNumber, newNumber)) {
      return;
    }
    this.currentNumber = newNumber;

    // A change in cell count alters the desired width in onMeasure; same-length changes only
    // redraw.
    if (updateDigits(newNumber, lastNumber)) {
      requestLayout();
    }
    if (animate) {
      startFlipAnimation();
    } else {
      cancelAnimation();
      applyFlipState(0, 255);
    }
  }

  public void setTextSize(int unit, float size) {
    // Converts the size to pixels with the display metrics. Only a real change re-measures the
    // reference glyph, requests layout (cell size drives onMeasure) and redraws.
    float textSizeInPixels = TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics());
    DebugLogUtil.d("zhaowei_NumberFlipView", "setTextSize textSize:" + textSizeInPixels);
    if (textSizeInPixels != textPaint.getTextSize()) {
      textPaint.setTextSize(textSizeInPixels);

      measureDigitSize();
      requestLayout();
      invalidate();
    }
  }

  /**
   * Cells are drawn at a fixed pitch from the left padding. Unchanged digits are drawn in place at
   * full alpha. For changed digits, the old one is drawn one cell height below the new one, and
   * both are shifted by flipOffset.
   */
  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    int digitCount = currentDigits.size();
    float xPos = 0f;
    // This baseline centres the reference glyph, which sits on the baseline. For example, a
    // measured height of 40 and a glyph height of 20 give a baseline of 30, so the glyph spans 10
    // to 30.
    float yPos = 0.5f * (getMeasuredHeight() + digitSize.getHeight());

    for (int i = 0; i < digitCount; i++) {
      String currentDigit = currentDigits.get(i);
      String lastDigit = lastDigits.get(i);

      // A null last digit (a new leading place) never equals the current digit. That cell just fades
      // in, with no outgoing digit.
      if (currentDigit.equals(lastDigit)) {
        textPaint.setAlpha(255);
        canvas.drawText(currentDigit, getPaddingLeft() + xPos, yPos, textPaint);
      } else {
        if (lastDigit != null) {
          textPaint.setAlpha(255 - newAlpha);
          canvas.drawText(lastDigit, getPaddingLeft() + xPos, flipOffset + digitHeight + yPos, textPaint);
        }
        textPaint.setAlpha(newAlpha);
        canvas.drawText(currentDigit, getPaddingLeft() + xPos, flipOffset + yPos, textPaint);
      }

      xPos += digitSize.getWidth();
    }
  }

  /**
   * For non-exact specs, the desired width is cell count times cell width plus horizontal padding,
   * and the desired height is cell height plus vertical padding. Each is raised to the suggested
   * minimum and capped by an AT_MOST size; for example, 3 cells of 9 px with 4 px padding on each
   * side want 35 px. EXACTLY sizes are used as given.
   */
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
    final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
    final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
    final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

    int width = widthSize;
    int height = heightSize;

    if (widthMode != MeasureSpec.EXACTLY) {
      int desireWidth = currentDigits.size() * digitSize.getWidth() + getPaddingStart()
          + getPaddingEnd();
      desireWidth = Math.max(desireWidth, getSuggestedMinimumWidth());
      width = widthMode == MeasureSpec.AT_MOST ? Math.min(widthSize, desireWidth) : desireWidth;
    }

    if (heightMode != MeasureSpec.EXACTLY) {
      int desiredHeight = digitSize.getHeight() + getPaddingTop() + getPaddingBottom();
      desiredHeight = Math.max(desiredHeight, getSuggestedMinimumHeight());
      height = heightMode == MeasureSpec.AT_MOST ? Math.min(heightSize, desiredHeight) : desiredHeight;
    }

    setMeasuredDimension(width, height);
  }
}
