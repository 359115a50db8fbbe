/*
 * A Chronometer that, while running, skips the layout pass after any tick whose text keeps the
 * previous text's length, so a relayout happens only when the digit count changes. setText records
 * the length and sets a one-shot flag, and requestLayout consumes that flag. start turns the
 * tracking on, and stop turns it off and clears both the length and the flag.
 */
package com.smart.iosdialer.util.fixedSize;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.Chronometer;

public class FixedSizeChronometer extends Chronometer {

    private boolean isStarted = false;
    private boolean mConsumeLayoutRequest = false;
    private int mTextLength = 0;
    public FixedSizeChronometer(Context context) {
        super(context);
    }

    public FixedSizeChronometer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedSizeChronometer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public FixedSizeChronometer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    // While running, a tick that keeps the text length skips the next layout pass.
    @Override
    public void setText(CharSequence text, BufferType type) {
        if (isStarted) {
            // After start, mTextLength is 0, so the first non-empty tick records its length and
            // lays out. Going from "00:59" to "01:00" keeps 5 chars and is skipped, while "59:59"
            // to "1:00:00" grows to 7 and lays out.
            if (text.length() == mTextLength) {
                mConsumeLayoutRequest = true;
            } else {
                mTextLength = text.length();
            }
        }
        // The flag is set before this call because super.setText is where TextView may ask for a
        // layout.
        super.setText(text, type);
    }

    @Override
    public void start() {
        super.start();
        isStarted = true;
    }

    @Override
    public void stop() {
        super.stop();
        isStarted = false;
        mTextLength = 0;
        mConsumeLayoutRequest = false;
    }

    @Override
    public void requestLayout() {
        if (mConsumeLayoutRequest) {
            // The flag is cleared so that only one request is dropped for each same-length tick.
            mConsumeLayoutRequest = false;
            return;
        }
        super.requestLayout();
    }

    public boolean isStarted() {
        return isStarted;
    }

}
