/*
 * Tints a fixed set of drawable resources and stores the results in static icon slots on
 * Constants, so other screens can use pre-coloured icons. paintDrawables and paintDrawablesisris
 * differ only in the colour resource. Each call overwrites all seven slots, so the painter that
 * runs last decides the colour for every later reader. The companion paintIcon tints six dashboard
 * drawables with menu_color and keeps no reference to them.
 */
package com.garnedor.intellinectsschool.intellitestschool.home.dash

import android.content.Context
import android.graphics.drawable.Drawable

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import com.garnedor.intellinectsschool.intellitestschool.Constants
import com.garnedor.intellinectsschool.intellitestschool.R

class DrawablePainter(private val context: Context) {

    /**
     * Loads the icons the parent screens show into root Constants, tinted with menu_color.
     */
    fun paintDrawables() {
        paint(R.color.menu_color)
    }

    /**
     * The same icons for the list screens of circulars, homework and messages, tinted with
     * colorPrimaryDark like the rest of those screens.
     */
    fun paintDrawablesisris() {
        paint(R.color.colorPrimaryDark)
    }

    /**
     * Writes all seven Constants slots in one pass; none is skipped for either colour.
     */
    private fun paint(colorId: Int) {
        Constants.NDA_IMAGE = tinted(R.drawable.ic_no_data, colorId)
        Constants.RIGHT_ARROW = tinted(R.drawable.ic_right_arrow, colorId)
        Constants.DOWNLOAD_ICON = tinted(R.drawable.ic_download, colorId)
        Constants.SUBJECT_ICON = tinted(R.drawable.ic_subject, colorId)
        Constants.USER_ICON = tinted(R.drawable.ic_user, colorId)
        Constants.CALENDER_ICON = tinted(R.drawable.ic_calendar, colorId)
        Constants.DESCRIPTION_ICON = tinted(R.drawable.ic_description, colorId)
    }

    private fun tinted(drawableId: Int, colorId: Int): Drawable {
        // mutate() gives this drawable its own state before tinting; the !! throws if the resource
        // cannot be loaded.
        val drawable = DrawableCompat.wrap(AppCompatResources.getDrawable(context, drawableId)!!.mutate())
        DrawableCompat.setTint(drawable, ContextCompat.getColor(context, colorId))
        return drawable
    }

    companion object {
        /**
         * The tinted drawables are discarded after tinting, and unlike tinted() no mutate() is
         * called first.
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

        private fun changeColor(unwrappedDrawable: Drawable?, context: Context) {
            // Throws when the drawable could not be loaded, because the !! turns a null into an
            // exception.
            val wrappedDrawable = DrawableCompat.wrap(unwrappedDrawable!!)
            DrawableCompat.setTint(
                wrappedDrawable,
                ContextCompat.getColor(context, R.color.menu_color)
            )
        }
    }
}
