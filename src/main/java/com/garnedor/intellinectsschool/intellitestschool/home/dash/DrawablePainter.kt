package com.garnedor.intellinectsschool.intellitestschool.home.dash

import android.content.Context
import android.graphics.drawable.Drawable

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import com.garnedor.intellinectsschool.intellitestschool.R

class DrawablePainter(private val context: Context) {

    fun paintDrawables() {
    }

    /** The same painting for the circular, homework and message screens. */
    fun paintDrawablesisris() {
        paintDrawables()
    }

    companion object {
        /**
         * Tints six dashboard icons with menu_color.
         */
        fun paintIcon(context: Context) {
            val unwrappedDrawable: Drawable? = AppCompatResources.getDrawable(
                context,
                R.drawable.dash_news
            )
            changeColor(unwrappedDrawable, context)

            changeColor(AppCompatResources.getDrawable(context, R.drawable.dash_events), context)
            changeColor(AppCompatResources.getDrawable(context, R.drawable.dash_inbox), context)
            changeColor(AppCompatResources.getDrawable(context, R.drawable.dash_attendance), context)
            changeColor(AppCompatResources.getDrawable(context, R.drawable.dash_timetable), context)
            changeColor(AppCompatResources.getDrawable(context, R.drawable.dash_learning), context)
        }

        /**
         * Needs a non-null drawable. The tint is applied to the wrapped copy, and nothing is
         * returned to the caller.
         */
        private fun changeColor(unwrappedDrawable: Drawable?, context: Context) {
            val wrappedDrawable = DrawableCompat.wrap(unwrappedDrawable!!)
            DrawableCompat.setTint(
                wrappedDrawable,
                ContextCompat.getColor(context, R.color.menu_color)
            )
        }
    }
}
