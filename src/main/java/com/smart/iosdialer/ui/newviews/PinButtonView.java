/*
 * A composite button that shows two lines of text taken from XML attributes, both in white, with
 * the second line forced to upper case. It also holds a paint and an animator. The animator runs
 * an alpha value from 0 up to 140 and back to 0, writing it into the paint and asking for a redraw
 * on each frame. A click listener passed in is stored in a field as well as registered with the
 * view.
 */
package com.smart.iosdialer.ui.newviews;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;

import com.smart.iosdialer.R;

public class PinButtonView extends LinearLayout {
    private static final String TAG = "PinButtonView";
    private Paint buttonPaint;
    private ValueAnimator valueAnimator;
    private AppCompatTextView firstLineTextView,secondLineTextView;
    private String firstLineText = "", secondLineText = "";
    private boolean animationNotFinished = false;

    View.OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.e(TAG, "onClick");
        }
    };

    public PinButtonView(Context context) {
        super(context);
    }

    public PinButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public PinButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        setWillNotDraw(false);

        // The text views are inflated and filled only when attributes are supplied, and only the
        // constructors that take attributes call init.
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.PinButtonView);
            // A missing attribute leaves the empty-string default, so setText and toUpperCase
            // below never receive null.
            if (a.getString(R.styleable.PinButtonView_firstLine) != null) {
                firstLineText = a.getString(R.styleable.PinButtonView_firstLine);
            }
            if (a.getString(R.styleable.PinButtonView_secondLine) != null) {
                secondLineText = a.getString(R.styleable.PinButtonView_secondLine);
            }
            a.recycle();

            LayoutInflater.from(getContext()).inflate(R.layout.v_pin_button, this);
            firstLineTextView = findViewById(R.id.v_pin_button_first_line);
            secondLineTextView = findViewById(R.id.v_pin_button_second_line);

            firstLineTextView.setTextColor(Color.WHITE);
            secondLineTextView.setTextColor(Color.WHITE);

            firstLineTextView.setText(firstLineText);
            secondLineTextView.setText(secondLineText.toUpperCase());
        }

        buttonPaint = new Paint();
        buttonPaint.setAntiAlias(true);
        buttonPaint.setColor(Color.BLUE);
        // Alpha starts at 0, so the paint is fully transparent until the animator raises it.
        buttonPaint.setAlpha(0);

        // The value rises to alpha 140 out of 255 and falls back to 0 within 300 ms. The
        // accelerate interpolator spans the whole run, so the rise is slow and the return to 0
        // comes quickly at the end.
        valueAnimator = ValueAnimator.ofInt(0, 140, 0);
        valueAnimator.setDuration(300);
        valueAnimator.setInterpolator(new AccelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                buttonPaint.setAlpha((Integer) animation.getAnimatedValue());
                invalidate();
            }
        });
    }


    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        // This replaces the default logging listener held in the field, and super registers the
        // given listener for normal click dispatch.
        onClickListener = l;
        super.setOnClickListener(l);
    }

}
