// Stand-in for InkPageIndicator (com.pixelcan:inkpageindicator, not served): a row of dots, one per
// page of the ViewPager, the current page's dot filled.
package com.pixelcan.inkpageindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class InkPageIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private int current;

    public InkPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        current = pager.getCurrentItem();
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                current = position;
                invalidate();
            }
        });
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        if (viewPager == null || viewPager.getAdapter() == null) return;
        int count = viewPager.getAdapter().getCount();
        float r = getHeight() / 4f, step = r * 4, start = (getWidth() - step * (count - 1)) / 2;
        for (int i = 0; i < count; i++) {
            // Colours and sizes are fixed here and the attributes are ignored; the library takes
            // them from XML attributes and animates page changes.
            paint.setColor(i == current ? 0xFF007AFF : 0x66007AFF);
            canvas.drawCircle(start + i * step, getHeight() / 2f, r, paint);
        }
    }
}
