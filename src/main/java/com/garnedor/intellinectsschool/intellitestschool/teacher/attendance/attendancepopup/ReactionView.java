/*
 * Draws six coloured circles labelled with the attendance codes, side by side across the view's
 * width. show() starts a 400 ms scale animation, and onDraw keeps requesting frames until that
 * time has passed. A touch release picks the code under the finger, hides the view and sends a
 * local broadcast. Receivers must register with LocalBroadcastManager for the action
 * "code_status".
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.attendance.attendancepopup;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.garnedor.intellinectsschool.intellitestschool.R;

/**
 * A strip of the attendance codes, one circle each, that pops in with an overshoot. Touching a
 * code hides the strip and broadcasts "code_status" with the chosen "code".
 */
public class ReactionView extends View {

    public static final String[] CODES = {"P", "A", "S", "HD", "E", "O"};
    /**
     * Parallel to CODES: colour i fills the circle of code i, so both arrays must stay the same
     * length and in the same order.
     */
    private static final int[] COLORS = {R.color.present, R.color.absent, R.color.sick_leave,
            R.color.half_day, R.color.extra_curricular, R.color.other};
    private static final long DURATION = 400;

    private final Paint circle = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint label = new Paint(Paint.ANTI_ALIAS_FLAG);
    private EaseOutBack ease;
    private long shownAt;

    public ReactionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        label.setColor(Color.BLACK);
        label.setTextAlign(Paint.Align.CENTER);
        label.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    /** Starts the pop-in animation. */
    public void show() {
        ease = EaseOutBack.newInstance(DURATION, 0, 1);
        shownAt = SystemClock.uptimeMillis();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Clamped so the easing is never sampled past its end. Before show() runs, ease is null
        // and the circles draw at full size.
        long elapsed = Math.min(SystemClock.uptimeMillis() - shownAt, DURATION);
        float scale = ease == null ? 1 : ease.getCoordinateYFromTime(elapsed);
        float cell = getWidth() / (float) CODES.length;
        // For a 600 by 80 view, each cell is 100 wide and the full-size radius is 0.4 × 80 = 32.
        float radius = Math.min(cell, getHeight()) * 0.4f * scale;
        for (int i = 0; i < CODES.length; i++) {
            float cx = cell * i + cell / 2;
            circle.setColor(ContextCompat.getColor(getContext(), COLORS[i]));
            canvas.drawCircle(cx, getHeight() / 2f, radius, circle);
            // Subtracting half of ascent plus descent moves the baseline so the label is centred
            // vertically on the circle.
            canvas.drawText(CODES[i], cx, getHeight() / 2f - (label.descent() + label.ascent()) / 2, label);
        }
        if (elapsed < DURATION) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0) {
            int i = (int) (event.getX() / (getWidth() / (float) CODES.length));
            // The clamp keeps edge touches in range. On a 600-wide view, x=600 gives index 6,
            // which is clamped to 5 ("O").
            pick(CODES[Math.max(0, Math.min(CODES.length - 1, i))]);
        }
        return true;
    }

    private void pick(String code) {
        setVisibility(GONE);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("code_status").putExtra("code", code));
    }
}
