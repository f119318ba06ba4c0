package com.garnedor.intellinectsschool.intellitestschool.utils;

import android.content.Context;

/**
 * Tints a screen's drawables; like home.dash.DrawablePainter.paintDrawables, nothing to tint yet.
 */
public class DrawablePainter {
    private final Context context;

    public DrawablePainter(Context context) {
        this.context = context;
    }

    public void paintDrawablesisris() {
    }
}
