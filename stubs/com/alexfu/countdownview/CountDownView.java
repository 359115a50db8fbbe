// Stand-in for CountDownView (com.alexfu:countdownview, not served): shows the time left as
// HH:MM:SS and counts it down each second once started.
package com.alexfu.countdownview;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

public class CountDownView extends TextView {
    private long duration;
    private long endTime;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long left = Math.max(0, endTime - SystemClock.elapsedRealtime());
            show(left);
            if (left > 0) postDelayed(this, 1000);
        }
    };

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStartDuration(long millis) {
        duration = millis;
        show(millis);
    }

    public void start() {
        endTime = SystemClock.elapsedRealtime() + duration;
        removeCallbacks(tick);
        tick.run();
    }

    private void show(long millis) {
        long seconds = millis / 1000;
        setText(String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
    }
}
