/*
 * Builds a twelve-key dial pad from an inflated layout, plus delete and disconnect keys, and
 * reports presses to a KeypadListener. Each digit, star and hash key carries its character as a
 * view tag, so one click handler serves every key by reading the tag. When drawing, it darkens its
 * whole area and then adds a second dark layer everywhere except inside circles cut around each
 * key. A listener must be set with setKeypadListener before the first click, because onClick calls
 * it without a null check.
 */
package com.smart.iosdialer.ui.newviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.smart.iosdialer.R;

public class KeypadInputLayout extends ConstraintLayout implements View.OnClickListener {

    /**
     * These are the indexes of the star and hash keys in btnPins; slots 0 to 9 hold the digit
     * keys, each at the index of its own digit.
     */
    private static final int BTN_STAR_I = 10;
    private static final int BTN_HASH_I = 11;
    private final View[] btnPins;
    private final TextView btnDelete;
    public final TextView txtPinInfo;
    private View disconnectButton;
    private KeypadListener keypadListener;
    private Paint paint;
    private Rect rect;
    private Path path;
    private Paint overlayPaint;

    public KeypadInputLayout(Context context) {
        this(context, null);
    }

    public KeypadInputLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setKeypadListener(KeypadListener keypadListener) {
        this.keypadListener = keypadListener;
    }

    public KeypadInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        setWillNotDraw(false);

        // The inflated layout must contain every ID looked up below, since each result gets a
        // click listener right away.
        inflater.inflate(R.layout.v_new_keypad, this);

        txtPinInfo = findViewById(R.id.txtPinInfo);
        btnDelete = findViewById(R.id.btnPinDel);
        disconnectButton = findViewById(R.id.btnPinDisconnect);
        btnPins = new View[12];
        btnPins[0] = findViewById(R.id.btnPin0);
        btnPins[1] = findViewById(R.id.btnPin1);
        btnPins[2] = findViewById(R.id.btnPin2);
        btnPins[3] = findViewById(R.id.btnPin3);
        btnPins[4] = findViewById(R.id.btnPin4);
        btnPins[5] = findViewById(R.id.btnPin5);
        btnPins[6] = findViewById(R.id.btnPin6);
        btnPins[7] = findViewById(R.id.btnPin7);
        btnPins[8] = findViewById(R.id.btnPin8);
        btnPins[9] = findViewById(R.id.btnPin9);
        btnPins[BTN_STAR_I] = findViewById(R.id.btnPinStar);
        btnPins[BTN_HASH_I] = findViewById(R.id.btnPinHash);

        btnDelete.setOnClickListener(this);
        disconnectButton.setOnClickListener(this);

        for (int i = 0; i < btnPins.length; i++) {
            View v = btnPins[i];
            v.setOnClickListener(this);

            if (i == BTN_STAR_I) {
                v.setTag('*');
            } else if (i == BTN_HASH_I) {
                v.setTag('#');
            } else {
                // forDigit with radix 10 maps an index to its digit character, so slot 7 gets the
                // tag '7'.
                v.setTag(Character.forDigit(i, 10));
            }
        }

        rect = new Rect();
        path = new Path();

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.argb(80, 0, 0, 0));

        overlayPaint = new Paint();
        overlayPaint.setStyle(Paint.Style.FILL);
        overlayPaint.setColor(Color.argb(80, 0, 0, 0));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0f, 0f, getWidth(), getHeight(), overlayPaint);

        // Each key's hit rect gives a circle whose radius is half its width. For example, a key
        // 100 px wide at left 20 gives centre x 70 and radius 50. Because the path accumulates,
        // each clip removes every circle added so far.
        canvas.save();
        for (View button : btnPins) {
            button.getHitRect(rect);
            path.addCircle(rect.centerX(), rect.centerY(), rect.width() / 2, Path.Direction.CCW);
            canvas.clipPath(path, Region.Op.DIFFERENCE);
        }

        canvas.drawRect(0f, 0f, getWidth(), getHeight(), paint);
        canvas.restore();
        // Clearing the path stops circles from piling up across frames.
        path.reset();
        super.onDraw(canvas);
    }

    @Override
    public void onClick(View v) {
        if (v == btnDelete) {
            keypadListener.onHideButtonClicked();
        } else if (v == disconnectButton) {
            keypadListener.onDismissClick();
        } else {
            // The tag is a boxed Character set in the constructor, so the cast unboxes it to the
            // pressed key's character.
            keypadListener.onDigitClick((char) v.getTag());
        }
    }

    public interface KeypadListener {
        void onDigitClick(char digit);
        void onDismissClick();
        void onHideButtonClicked();
    }
}
