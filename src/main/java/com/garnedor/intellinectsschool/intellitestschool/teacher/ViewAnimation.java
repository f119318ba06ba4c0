/*
 * Opens and closes a panel by animating its height. expand measures the panel's full height and
 * grows it from 1 pixel to that height. collapse shrinks it from its current measured height to
 * zero and then hides it. In both, the duration is one millisecond per dp of height.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Opens and closes a panel by animating its height.
 */
public class ViewAnimation {

    public static void expand(final View v) {
        // Measures at the parent's exact width with unlimited height, which gives the height the
        // panel needs when fully open.
        v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int target = v.getMeasuredHeight();
        // The panel starts 1 pixel tall so it is visible but almost closed when the animation
        // begins.
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float t, Transformation tr) {
                // On the last frame the height becomes WRAP_CONTENT, so the open panel still
                // resizes when its content changes. Until then it is target times progress, never
                // below 1.
                v.getLayoutParams().height = t == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT : Math.max(1, (int) (target * t));
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        // Example: a panel 300 px tall on a density-2 screen is 150 dp, so it takes 150 ms. The
        // minimum of 1 ms covers a panel with no height.
        a.setDuration(Math.max(1, (int) (target / v.getContext().getResources().getDisplayMetrics().density)));
        v.startAnimation(a);
    }

    public static void collapse(final View v) {
        final int initial = v.getMeasuredHeight();
        // A panel that was never measured, or has no height, is hidden at once without an
        // animation.
        if (initial == 0) {
            v.setVisibility(View.GONE);
            return;
        }
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float t, Transformation tr) {
                if (t == 1) {
                    // The last frame hides the panel instead of setting its height to 0. The next
                    // expand resets the height itself.
                    v.setVisibility(View.GONE);
                } else {
                    // Example: starting at 200 px, halfway through (t = 0.5) the height is 100 px.
                    v.getLayoutParams().height = initial - (int) (initial * t);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        a.setDuration(Math.max(1, (int) (initial / v.getContext().getResources().getDisplayMetrics().density)));
        v.startAnimation(a);
    }
}
