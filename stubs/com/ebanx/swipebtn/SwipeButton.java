/*
 * Stand-in for the com.ebanx.swipebtn swipe button, which no registry here serves: a small working
 * replacement written from this app's calls.
 */
package com.ebanx.swipebtn;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A track with a thumb that the user drags across. Let go at the end, the button becomes active:
 * onStateChange(true), then onActive(). Let go short of it, the thumb goes back.
 */
public class SwipeButton extends FrameLayout {
    private final TextView thumb;
    private OnActiveListener onActiveListener;
    private OnStateChangeListener onStateChangeListener;

    /**
     * attrs go only to FrameLayout; the library's SwipeButton reads its own styled attributes for
     * text, images and colors, none of which are read here.
     */
    public SwipeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.DKGRAY);
        thumb = new TextView(context);
        thumb.setText("Swipe >>");
        thumb.setTextColor(Color.WHITE);
        thumb.setGravity(Gravity.CENTER);
        thumb.setPadding(24, 0, 24, 0);
        thumb.setBackgroundColor(Color.rgb(30, 90, 200));
        addView(thumb, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnActiveListener(OnActiveListener listener) {
        onActiveListener = listener;
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        onStateChangeListener = listener;
    }

    public void setButtonBackground(Drawable drawable) {
        thumb.setBackground(drawable);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float end = getWidth() - thumb.getWidth();
        thumb.setTranslationX(Math.max(0, Math.min(end, event.getX() - thumb.getWidth() / 2f)));
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (event.getAction() == MotionEvent.ACTION_UP && thumb.getTranslationX() >= end) {
                if (onStateChangeListener != null) onStateChangeListener.onStateChange(true);
                if (onActiveListener != null) onActiveListener.onActive();
            } else {
                thumb.setTranslationX(0);
            }
        }
        return true;
    }
}
