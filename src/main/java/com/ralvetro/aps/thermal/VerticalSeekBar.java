/*
 * Turns the stock horizontal seek bar on its side. Measuring and sizing swap width and height so
 * the inherited code lays the track along the view's height. Drawing rotates the canvas to match.
 * Touches map the vertical position straight to progress instead of going through the inherited
 * horizontal handling.
 */
package com.ralvetro.aps.thermal;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * A seek bar laid out, drawn and dragged bottom to top: the top of the bar is the maximum.
 */
public class VerticalSeekBar extends AppCompatSeekBar {
    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Passing height as width lets the inherited code size the track and thumb along the
        // view's long side.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The specs go in swapped and the result is swapped back, so a bar the inherited logic
        // measures 300 wide by 40 high occupies a box 40 wide by 300 high.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Rotating by -90 and then shifting by the height maps inherited left-to-right drawing
        // onto bottom-to-top; without the translate the bar would land above the visible area.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Clamping to 0..height pins drags past either end. With height 200 and max 100, a
                // touch at y 50 is 150 from the bottom and gives progress 75.
                float fromBottom = Math.max(0, Math.min(getHeight(), getHeight() - event.getY()));
                setProgress(Math.round(getMax() * fromBottom / getHeight()));
                // The thumb is placed from the swapped size, so it follows the new progress.
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                break;
        }
        // Every event on an enabled bar is consumed, including the down, so the rest of the
        // gesture keeps coming to this view.
        return true;
    }
}
