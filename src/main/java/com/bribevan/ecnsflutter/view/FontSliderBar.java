/*
 * A custom View that draws a horizontal bar at the bottom of its padding box, with tickCount
 * evenly spaced ticks and optional 1-based labels above them. A circle marks thumbIndex. Geometry
 * comes from tickX, which spreads ticks between the thumb-radius insets. nearestTick inverts that
 * mapping for touches. onMeasure sizes the height from the thumb and label size. The setters only
 * store values, so apply() must follow them to remeasure and redraw. The listener hears only the
 * index at finger-up.
 */
package com.bribevan.ecnsflutter.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar with a number of ticks and a thumb on one of them; a tap or drag moves the thumb to the
 * nearest tick, and letting go reports its index. Configure with the chained setters, then apply().
 */
public class FontSliderBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int tickCount = 5;
    private float tickHeight = 5;
    private int barColor;
    private int textColor;
    private int textPadding;
    private float textSize;
    private float thumbRadius = 30;
    private int thumbColorNormal;
    private int thumbColorPressed;
    private int thumbIndex;
    private boolean pressed;
    private OnSliderBarChangeListener listener;

    public FontSliderBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FontSliderBar setTickCount(int tickCount) {
        // At least two ticks, so tickX and nearestTick never divide by zero in tickCount - 1.
        this.tickCount = Math.max(2, tickCount);
        return this;
    }

    public FontSliderBar setTickHeight(float tickHeight) {
        this.tickHeight = tickHeight;
        return this;
    }

    public FontSliderBar setBarColor(int barColor) {
        this.barColor = barColor;
        return this;
    }

    /** Tick labels take this colour, padding and size; with a size of 0 none is drawn. */
    public FontSliderBar setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public FontSliderBar setTextPadding(int textPadding) {
        this.textPadding = textPadding;
        return this;
    }

    public FontSliderBar setTextSize(float textSize) {
        this.textSize = textSize;
        return this;
    }

    public FontSliderBar setThumbRadius(float thumbRadius) {
        this.thumbRadius = thumbRadius;
        return this;
    }

    public FontSliderBar setThumbColorNormal(int color) {
        this.thumbColorNormal = color;
        return this;
    }

    public FontSliderBar setThumbColorPressed(int color) {
        this.thumbColorPressed = color;
        return this;
    }

    /** The thumb always moves to its tick at once; no animation is drawn either way. */
    public FontSliderBar withAnimation(boolean animation) {
        return this;
    }

    public FontSliderBar setThumbIndex(int thumbIndex) {
        // Clamped against the current tickCount, so call setTickCount first: with 5 ticks, an
        // index of 7 becomes 4.
        this.thumbIndex = Math.max(0, Math.min(tickCount - 1, thumbIndex));
        return this;
    }

    public void apply() {
        // Layout is needed because thumbRadius, textSize and textPadding feed the measured height;
        // invalidate redraws with the new colours and index.
        requestLayout();
        invalidate();
    }

    public void setOnSliderBarChangeListener(OnSliderBarChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: textSize 20 and textPadding 10 give 30 px of labels; with thumbRadius 30 the
        // height is 90 plus vertical padding. The cast truncates fractions.
        int labels = textSize > 0 ? (int) (textSize + textPadding) : 0;
        int height = (int) (2 * thumbRadius + labels) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    private float tickX(int index) {
        float left = getPaddingLeft() + thumbRadius;
        // Ticks are inset by thumbRadius on each side so the thumb circle at either end stays
        // inside the view.
        float right = getWidth() - getPaddingRight() - thumbRadius;
        // Example: width 500, no padding, radius 30 and 5 ticks give left 30, right 470, and tick
        // 2 at 30 + 440 * 2 / 4 = 250.
        return left + (right - left) * index / (tickCount - 1);
    }

    private int nearestTick(float x) {
        float left = tickX(0);
        float step = (tickX(tickCount - 1) - left) / (tickCount - 1);
        // Rounds to the closest tick: with step 110 and left 30, x = 300 gives 270 / 110 ≈ 2.45,
        // so tick 2. A view too narrow for its thumb has step ≤ 0 and always picks tick 0.
        int index = step <= 0 ? 0 : Math.round((x - left) / step);
        return Math.max(0, Math.min(tickCount - 1, index));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bar's line sits one thumb radius above the bottom padding, leaving room above it for
        // the labels and the upper half of the thumb.
        float y = getHeight() - getPaddingBottom() - thumbRadius;
        paint.setColor(barColor);
        paint.setStrokeWidth(2);
        canvas.drawLine(tickX(0), y, tickX(tickCount - 1), y, paint);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < tickCount; i++) {
            // The colour is reset on each pass because the label draw below switches the shared
            // paint to textColor.
            paint.setColor(barColor);
            canvas.drawLine(tickX(i), y - tickHeight, tickX(i), y + tickHeight, paint);
            if (textSize > 0) {
                paint.setColor(textColor);
                // Labels show i + 1, so the first tick reads 1, and sit thumbRadius + textPadding
                // above the bar.
                canvas.drawText(String.valueOf(i + 1), tickX(i), y - thumbRadius - textPadding, paint);
            }
        }
        paint.setColor(pressed ? thumbColorPressed : thumbColorNormal);
        canvas.drawCircle(tickX(thumbIndex), y, thumbRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Down and move only track the finger; up reports the index, even when it did not change;
        // cancel leaves the last tracked index in place without reporting.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                pressed = true;
                thumbIndex = nearestTick(event.getX());
                break;
            case MotionEvent.ACTION_UP:
                pressed = false;
                thumbIndex = nearestTick(event.getX());
                if (listener != null) listener.onIndexChanged(this, thumbIndex);
                break;
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                break;
        }
        invalidate();
        // Returning true claims the gesture so that the move and up events keep arriving.
        return true;
    }

    public interface OnSliderBarChangeListener {
        void onIndexChanged(FontSliderBar rangeBar, int thumbIndex);
    }
}
