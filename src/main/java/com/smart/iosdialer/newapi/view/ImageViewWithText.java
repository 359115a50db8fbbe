package com.smart.iosdialer.newapi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.smart.iosdialer.R;

/**
 * Round in-call button: an icon (android:src) in a circle that looks activated or disabled with
 * the button, and a caption (android:text) under it.
 */
public class ImageViewWithText extends LinearLayout {

    public ImageViewWithText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        inflate(context, R.layout.v_image_view_with_text, this);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ImageViewWithText);
        ((ImageView) findViewById(R.id.image_view_with_text_icon)).setImageDrawable(a.getDrawable(R.styleable.ImageViewWithText_android_src));
        ((TextView) findViewById(R.id.image_view_with_text_caption)).setText(a.getText(R.styleable.ImageViewWithText_android_text));
        a.recycle();
    }
}
