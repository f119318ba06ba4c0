/*
 * Base for a Runnable that turns a marker. startRotation fixes the start angle, the target along
 * the shorter arc, the duration and the start time, and a subclass's run interpolates over these.
 */
package com.solravex.vtlib;

import android.os.SystemClock;
import android.util.Log;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public abstract class RotationAnimation implements Runnable {
    public long startTime;
    long duration = 0;
    float startRotation, targetRotation;
    Interpolator interpolator = new LinearInterpolator();

    public void startRotation(float startRot, float toRot, boolean animateShortestDistance) {
        Log.v("RotationAnimation", "startRot " + startRot + ", toRot " + toRot);
        // Normalised to [-180, 180) so the marker turns the short way
        float fltAngleDiff = ((toRot - startRot + 180) % 360 + 360) % 360 - 180;
        if (animateShortestDistance) {
            duration = 300;
        } else
            duration = (long) Math.abs(fltAngleDiff) * 50;
        startRotation = startRot % 360;
        // From 350 to 10 the difference is 20, so the target is 370 and the marker turns forward
        // 20 degrees instead of back 340. A negative startRot stays negative after % 360.
        targetRotation = startRotation + fltAngleDiff;
        Log.v("RotationAnimation", "startRotation " + startRotation + ", toRotation " + targetRotation + " fltAngleDiff " + fltAngleDiff);
        startTime = SystemClock.uptimeMillis();
    }
}
