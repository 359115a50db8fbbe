/*
 * Draws a translucent pill track across the whole view and a white circle that sits thumbOffset
 * pixels right of its resting place. A drag starts only when the finger goes down within the
 * leftmost square, the view's height wide. The thumb then follows the finger, clamped to the
 * track. On release the listener fires only if the thumb reached the end, and any release or
 * cancel snaps the thumb back to the start.
 */
package com.smart.iosdialer.newapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * "Slide to answer": a round thumb on a track; dragging the thumb to the end of the track calls
 * the {@link OnSlideCompleteListener}, letting it go earlier moves it back.
 */
public class SlideToActView extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Pixels from the resting position, always kept in 0 to width minus height.
     */
    private float thumbOffset;
    private boolean dragging;
    @Nullable
    private OnSlideCompleteListener onSlideCompleteListener;

    public SlideToActView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(0x55FFFFFF);
        thumbPaint.setColor(Color.WHITE);
    }

    public void setOnSlideCompleteListener(@Nullable OnSlideCompleteListener listener) {
        onSlideCompleteListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the height is both the track's corner radius and the thumb's resting centre, and
        // the thumb is drawn at 85% of it to leave a margin.
        float radius = getHeight() / 2f;
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radius, radius, trackPaint);
        canvas.drawCircle(radius + thumbOffset, radius, radius * 0.85f, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The thumb's diameter is the height, so a 300x60 view allows offsets from 0 to 240.
        float end = getWidth() - getHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only a touch inside the thumb's square starts a drag, and returning false
                // otherwise lets the gesture go to other views.
                dragging = event.getX() <= getHeight();
                return dragging;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // Keeps the finger at the thumb's centre. In the 300x60 example, x=100 gives
                    // offset 70 and x=290 clamps to 240.
                    thumbOffset = Math.max(0, Math.min(end, event.getX() - getHeight() / 2f));
                    invalidate();
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // CANCEL never fires the listener; only an UP with the thumb at the end does.
                if (dragging && thumbOffset >= end && event.getActionMasked() == MotionEvent.ACTION_UP
                        && onSlideCompleteListener != null) {
                    onSlideCompleteListener.onSlideComplete(this);
                }
                dragging = false;
                // The reset runs after the listener, so during the callback the view still shows
                // the thumb at the end.
                thumbOffset = 0;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    public interface OnSlideCompleteListener {
        void onSlideComplete(SlideToActView view);
    }
}
