package com.smart.iosdialer.ui.newviews;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;

import com.smart.iosdialer.R;
import com.socks.library.KLog;

import java.util.ArrayList;

/**
 * Dims its whole area with a light layer, then draws a darker layer everywhere except circles
 * centered on the children listed in the holeViews attribute.
 */
public class HoleLayout extends ConstraintLayout {

    private static final String ID_TYPE = "id";

    private Paint overlayPaint;
    private Paint paint;
    private Rect rect;
    private Path path;

    private int mViewIds[];
    private ArrayList<Integer> viewsIdsList;


    public HoleLayout(Context context) {
        super(context);
        init(context, null);
    }

    public HoleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public HoleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        KLog.e("init");
        // ViewGroups skip onDraw by default, so without this neither overlay would ever be drawn.
        setWillNotDraw(false);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HoleLayout);

            /*
             Build the list of IDs of the views that get a clear hole. The views are given as a
             comma-separated string of ID names, which getViewIdsFromStringParam resolves into
             the corresponding IDs.
             */
            viewsIdsList = getViewIdsFromStringParam(context, a.getString(R.styleable.HoleLayout_holeViews));
            a.recycle();
        }

        /*
        The paint object is instantiated and setup for anti-aliasing plus the behavior you want
        in order to generate the clear mask.
         */
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.argb(130, 0, 0, 0));

        overlayPaint = new Paint();
        overlayPaint.setStyle(Paint.Style.FILL);
        overlayPaint.setColor(Color.argb(60, 0, 0, 0));


        rect = new Rect();
        path = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The light layer covers the holes too, so a hole ends up tinted at alpha 60 instead of
        // fully transparent.
        canvas.drawRect(0f, 0f, getWidth(), getHeight(), overlayPaint);

        /*
         Save the current state of the canvas so that the clip set below is undone by restore.
         */
        canvas.save();
        /*
        Iterate through all the children of the layout.
         */
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            // The list is null when the attribute is absent or empty; then the path stays empty
            // and the darker layer covers everything.
            if (viewsIdsList != null && viewsIdsList.contains(view.getId())) {
                /*
                Get the rectangle surrounding the child in order to build its circular clip path
                mask.
                 */
                view.getHitRect(rect);
                /*
                Add a circular clip path mask to path.
                 */
                path.addCircle(rect.centerX(), rect.centerY(), rect.width() / 2, Path.Direction.CCW);
            }
        }
        /*
        Clip with Op.DIFFERENCE, so that the circles stay clear (holes) when the mask is drawn.
         */
        canvas.clipPath(path, Region.Op.DIFFERENCE);
        /*
        Draw the mask over the canvas outside the holes.
         */
        canvas.drawRect(0f, 0f, getWidth(), getHeight(), paint);
        /*
        Restore the previous state of the canvas, removing the clip.
         */
        canvas.restore();
        // The path is reused on every draw, so without this reset the circles from earlier frames
        // would pile up, including those at stale positions.
        path.reset();
        // Children are drawn after onDraw, so they appear on top of both layers.
        super.onDraw(canvas);
    }

    /*
    Break the string (delimited by ",") into a String array, then look up the ID of each name
    with getIdentifier in the application's package.
     */
    @Nullable
    private ArrayList<Integer> getViewIdsFromStringParam(Context context, @Nullable String idsParam) {
        // A null result leaves viewsIdsList null, which means no holes.
        if (idsParam == null || idsParam.isEmpty()) return null;

        String[] idStrArray = idsParam.split(",");

        // A string made only of commas, such as ",", splits into a zero-length array because
        // trailing empty strings are dropped.
        if (idStrArray.length <= 0)
            return null;

        Resources resources = context.getResources();
        int[] idArray = new int[idStrArray.length];
        ArrayList<Integer> intList = new ArrayList<>();
        for (int i = 0; i < idStrArray.length; i++) {
            // Trimming lets the attribute be written as "a, b".
            String idStr = idStrArray[i].trim();
            idArray[i] = resources.getIdentifier(idStr, ID_TYPE, context.getPackageName());
            intList.add(idArray[i]);

            // A blank segment, as in "a,,b", is added as 0 without throwing; only a non-blank name
            // that cannot be resolved throws.
            if (idArray[i] == 0 && !idStr.isEmpty()) {
                throw new IllegalArgumentException(idStr + " is not a valid idRes!");
            }
        }

        return intList;
    }
}
