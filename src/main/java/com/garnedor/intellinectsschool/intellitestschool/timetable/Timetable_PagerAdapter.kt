/*
 * Builds the pages of a ViewPager that shows a school timetable, one day per page. Each
 * CustomObject in items becomes one page: instantiateItem inflates item_layout, writes the day
 * name into its title, and wires the back and next buttons to move the shared view_pager by one
 * page. If the day name matches one of six weekday strings, it then appends one row per lesson to
 * the page's main_layout. Each row shows start time, subject and teacher side by side, followed by
 * a one-pixel gray divider. The page's root view is the key the pager later passes back to
 * isViewFromObject and destroyItem.
 */
package com.garnedor.intellinectsschool.intellitestschool.timetable

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.garnedor.intellinectsschool.intellitestschool.R

/**
 * view_pager must be the same ViewPager this adapter is set on, since the page buttons call
 * setCurrentItem on it. items is read only by size and index when a page is created, so a page
 * that is already built keeps the rows it had at that moment.
 */
class Timetable_PagerAdapter(internal var context: Context,
                             internal var items: List<CustomObject>,
                             var view_pager: ViewPager
) : PagerAdapter() {

    /**
     * Obtained once in init from the constructor's context and reused for every page inflation.
     */
    internal var inflater: LayoutInflater

    init {
        // The cast to a non-null LayoutInflater throws if the context cannot supply this service.
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    /**
     * Pages are keyed by their own root view, so a pager child matches a key only when it is that
     * same instance. The cast requires every key to be a LinearLayout, which holds only while the
     * root element of item_layout is one; otherwise this throws ClassCastException.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object` as LinearLayout
    }

    /**
     * One page per entry in items; an empty list gives a pager with no pages, and instantiateItem
     * is then never called.
     */
    override fun getCount(): Int {
        return items.size
    }

    /**
     * Detaches the page view the pager no longer keeps. Nothing is cached, so a page scrolled back
     * into range is inflated and filled again by instantiateItem.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        (container as ViewPager).removeView(`object` as View)
    }

    /**
     * Called by the pager for each page it brings into range, possibly several times for one
     * position over the pager's life. Every call starts from a freshly inflated layout, so rows
     * never pile up across calls, and the view is added to the container before it is returned.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // attachToRoot is false, so the container only supplies layout parameters here; the view
        // is added to the pager explicitly at the end of this method.
        val view: View = inflater.inflate(R.layout.item_layout, container, false)
        // These casts throw if item_layout lacks any of these ids or declares them with other view
        // types.
        val main_layout = view.findViewById<View>(R.id.main_layout) as LinearLayout
        val txt_day_name = view.findViewById<View>(R.id.txt_day_name) as TextView
        val btn_back = view.findViewById<View>(R.id.btn_back) as ImageButton
        val btn_next = view.findViewById<View>(R.id.btn_next) as ImageButton


        // position is captured per page, so on page 2 back goes to 1 and next goes to 3. On the
        // first page this asks for -1, and next on the last page asks for the page count.
        // ViewPager clamps both to the valid range, so the pager stays where it is.
        btn_back.setOnClickListener { view_pager.setCurrentItem(position - 1) }
        btn_next.setOnClickListener { view_pager.setCurrentItem(position + 1) }
        // position is always within 0 until items.size here, because the pager only asks for
        // indices below getCount.
        val item = items[position]
        txt_day_name.text = item.day_name


        // Day names are compared exactly and case-sensitively. Any other value, or an empty list
        // for the matching day, leaves the page with only its inflated layout and the day's title.
        // The matching day's list must be non-null or the !! throws.
        if (item.day_name =="Monday" ) {
            // Each element of monday_list produces one row and one divider, in list order. A day
            // of six lessons therefore adds twelve children to main_layout, after whatever
            // item_layout already placed there.
            for (counter in 0 until item.monday_list!!.size) {
                txt_day_name.text = item.day_name

                // Full-width horizontal row; its height wraps the tallest of its three text cells.
                val layout = LinearLayout(context)
                layout.setBackgroundColor(Color.WHITE)
                layout.orientation = LinearLayout.HORIZONTAL
                layout.setLayoutParams(
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                )

                // The cells are created from main_layout's context, while the row uses the
                // adapter's context; both end up inside main_layout.
                val customView = TextView(main_layout.context)
                customView.text = item.monday_list!!.get(counter).startTime
                // Width 0 with a weight makes the row split its width by weight: 0.5 + 0.5 + 1.0 =
                // 2.0, so start time and subject each get a quarter and the teacher gets half. On
                // a 1000 px row, after 30 px of margins, that is about 242, 242 and 485 px.
                val params_text = LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, // Height = wrap content
                    (0.5).toFloat()
                )
                // Margins and padding are in raw pixels, not dp, so their on-screen size depends
                // on screen density.
                params_text.setMargins(5, 0, 5, 0)
                customView.layoutParams = params_text
                // The float overload of setTextSize uses scaled pixels, so this text follows the
                // user's font-size setting.
                customView.setTextSize(16f);
                // The 30 px of top and bottom padding give each row its height around the text
                // line; the right padding is 1 px and the left is 0.
                customView.setPadding(0, 30, 1, 30)
                layout.addView(customView)


                // Subject cell, built the same way as the start-time cell and given the same 0.5
                // weight.
                val customView1 = TextView(main_layout.context)
                customView1.text = item.monday_list!!.get(counter).subjectName
                val params_text_sub = LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, // Height = wrap content
                    (0.5).toFloat()
                )
                params_text_sub.setMargins(5, 0, 5, 0)
                customView1.layoutParams = params_text_sub
                customView1.setTextSize(16f);
                customView1.setPadding(0, 30, 1, 30)
                layout.addView(customView1)

                // The teacher cell's padding is set after it is added to the row. The row measures
                // it later, so the result matches the other two cells.
                val customView2 = TextView(main_layout.context)
                customView2.text = item.monday_list!!.get(counter).teacherName
                // A weight of 1.0 against the two 0.5 cells makes this column as wide as the other
                // two together.
                val params_text_teacher = LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, // Height = wrap content
                    (1.0).toFloat()
                )
                params_text_teacher.setMargins(5, 0, 5, 0)
                customView2.layoutParams = params_text_teacher
                customView2.setTextSize(16f);
                layout.addView(customView2)
                customView2.setPadding(0, 30, 1, 30)

                // Each row is added before its divider, so every lesson, including the last, is
                // followed by a line.
                main_layout.addView(layout)

                // Height of exactly 1 px at full width; the color string is parsed on each
                // iteration and gives a light gray.
                val divider = View(context)
                divider.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1)
                divider.setBackgroundColor(Color.parseColor("#B3B3B3"))
                main_layout.addView(divider);
            }

        }

        if (item.day_name =="Tuesday" )
        {
            // Same row-and-divider construction as the Monday branch, reading tuesday_list. A
            // change to the cell layout has to be repeated in all six branches to keep the days
            // looking alike.
            for (counterq in 0 until item.tuesday_list!!.size) {
                txt_day_name.text = item.day_name
                val layout = LinearLayout(context)
                layout.setBackgroundColor(Color.WHITE)
                layout.orientation = LinearLayout.HORIZONTAL
                layout.setLayoutParams(
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                )

                val customView = TextView(main_layout.context)
                customView.text = item.tuesday_list!!.get(counterq).startTime
                val params_text = LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, // Height = wrap content
                    (0.5).toFloat()
                )
                params_text.setMargins(5, 0, 5, 0)
                customView.layoutParams = params_text
                customView.setTextSize(16f);
                customView.setPadding(0, 30, 1, 30)
                layout.addView(customView)

                val customView1 = TextView(main_layout.context)
                customView1.text = item.tuesday_list!!.get(counterq).subjectName
                val params_text_sub = LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, // Height = wrap content
                    (0.5).toFloat()
                )
                params_text_sub.setMargins(5, 0, 5, 0)
                customView1.layoutParams = params_text_sub
                customView1.setTextSize(16f);
                customView1.setPadding(0, 30, 1, 30)
                layout.addView(customView1)

                val customView2 = TextView(main_layout.context)
                customView2.text = item.tuesday_list!!.get(counterq).teacherName
                val params_text_teacher = LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, // Height = wrap content
                    (1.0).toFloat()
                )
                params_text_teacher.setMargins(5, 0, 5, 0)
                customView2.layoutParams = params_text_teacher
                customView2.setTextSize(16f);
                layout.addView(customView2)
                customView2.setPadding(0, 30, 1, 30)

                main_layout.addView(layout)

                val divider = View(context)
                divider.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1)
                divider.setBackgroundColor(Color.parseColor("#B3B3B3"))
                main_layout.addView(divider);
            }


        }


       if (item.day_name =="Wednesday" )
        {

            // Reads wenesday_list; each row is built exactly as for the other days.
            for (counterqw in 0 until item.wenesday_list!!.size) {
                txt_day_name.text = item.day_name

                val layout = LinearLayout(context)
                layout.setBackgroundColor(Color.WHITE)
                layout.orientation = LinearLayout.HORIZONTAL

                layout.setLayoutParams(
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                )

                val customView = TextView(main_layout.context)
                customView.text  = item.wenesday_list!!.get(counterqw).startTime
                val params_text = LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, // Height = wrap content
                    (0.5).toFloat()
                )
                params_text.setMargins(5, 0, 5, 0)
                customView.layoutParams = params_text
                customView.setTextSize(16f);
                customView.setPadding(0, 30, 1, 30)
                layout.addView(customView)

                val customView1 = TextView(main_layout.context)
                customView1.text  = item.wenesday_list!!.get(counterqw).subjectName
                val params_text_sub = LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, // Height = wrap content
                    (0.5).toFloat()
                )
                params_text_sub.setMargins(5, 0, 5, 0)
                customView1.layoutParams = params_text_sub
                customView1.setTextSize(16f);
                customView1.setPadding(0, 30, 1, 30)
                layout.addView(customView1)

                val customView2 = TextView(main_layout.context)
                customView2.text  = item.wenesday_list!!.get(counterqw).teacherName
                val params_text_teacher = LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, // Height = wrap content
                    (1.0).toFloat()
                )
                params_text_teacher.setMargins(5, 0, 5, 0)
                customView2.layoutParams = params_text_teacher
                customView2.setTextSize(16f);
                layout.addView(customView2)
                customView2.setPadding(0, 30, 1, 30)

                main_layout.addView(layout)

                val divider = View(context)
                divider.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1)
                divider.setBackgroundColor(Color.parseColor("#B3B3B3"))
                main_layout.addView(divider);

            }


        }


        if (item.day_name =="Thursday" )
        {
            // Reads thurday_list for the Thursday page, with the same three weighted cells and
            // divider per lesson.
            for (counterll in 0 until item.thurday_list!!.size) {
                txt_day_name.text = item.day_name
                val layout = LinearLayout(context)
                layout.setBackgroundColor(Color.WHITE)
                layout.orientation = LinearLayout.HORIZONTAL
                layout.setLayoutParams(
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                )

                val customView = TextView(main_layout.context)
                customView.text = item.thurday_list!!.get(counterll).startTime
                val params_text = LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, // Height = wrap content
                    (0.5).toFloat()
                )
                params_text.setMargins(5, 0, 5, 0)
                customView.layoutParams = params_text
                customView.setTextSize(16f);
                customView.setPadding(0, 30, 1, 30)
                layout.addView(customView)

                val customView1 = TextView(main_layout.context)
                customView1.text = item.thurday_list!!.get(counterll).subjectName
                val params_text_sub = LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, // Height = wrap content
                    (0.5).toFloat()
                )
                params_text_sub.setMargins(5, 0, 5, 0)
                customView1.layoutParams = params_text_sub
                customView1.setTextSize(16f);
                customView1.setPadding(0, 30, 1, 30)
                layout.addView(customView1)

                val customView2 = TextView(main_layout.context)
                customView2.text = item.thurday_list!!.get(counterll).teacherName
                val params_text_teacher = LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, // Height = wrap content
                    (1.0).toFloat()
                )
                params_text_teacher.setMargins(5, 0, 5, 0)
                customView2.layoutParams = params_text_teacher
                customView2.setTextSize(16f);
                layout.addView(customView2)
                customView2.setPadding(0, 30, 1, 30)

                main_layout.addView(layout)

                val divider = View(context)
                divider.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1)
                divider.setBackgroundColor(Color.parseColor("#B3B3B3"))
                main_layout.addView(divider);

            }

        }


        if (item.day_name =="Friday" )
        {
            // Reads friday_list; every lesson again adds one row followed by one divider.
            for (counteras in 0 until item.friday_list!!.size) {
                txt_day_name.text = item.day_name

                val layout = LinearLayout(context)
                layout.setBackgroundColor(Color.WHITE)
                layout.orientation = LinearLayout.HORIZONTAL
                layout.setLayoutParams(
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                )

                val customView = TextView(main_layout.context)
                customView.text = item.friday_list!!.get(counteras).startTime
                val params_text = LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, // Height = wrap content
                    (0.5).toFloat()
                )
                params_text.setMargins(5, 0, 5, 0)
                customView.layoutParams = params_text
                customView.setTextSize(16f);
                customView.setPadding(0, 30, 1, 30)
                layout.addView(customView)

                val customView1 = TextView(main_layout.context)
                customView1.text = item.friday_list!!.get(counteras).subjectName
                val params_text_sub = LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, // Height = wrap content
                    (0.5).toFloat()
                )
                params_text_sub.setMargins(5, 0, 5, 0)
                customView1.layoutParams = params_text_sub
                customView1.setTextSize(16f);
                customView1.setPadding(0, 30, 1, 30)
                layout.addView(customView1)

                val customView2 = TextView(main_layout.context)
                customView2.text = item.friday_list!!.get(counteras).teacherName
                val params_text_teacher = LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, // Height = wrap content
                    (1.0).toFloat()
                )
                params_text_teacher.setMargins(5, 0, 5, 0)
                customView2.layoutParams = params_text_teacher
                customView2.setTextSize(16f);
                layout.addView(customView2)
                customView2.setPadding(0, 30, 1, 30)

                main_layout.addView(layout)

                val divider = View(context)
                divider.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1)
                divider.setBackgroundColor(Color.parseColor("#B3B3B3"))
                main_layout.addView(divider);

            }

        }

        if (item.day_name =="Saturday" )
        {

            // Last branch. The day checks are separate ifs rather than else-ifs, but the six
            // strings all differ, so at most one branch runs for a given item.
            for (counterso in 0 until item.saturday_list!!.size) {
                txt_day_name.text = item.day_name

                val layout = LinearLayout(context)
                layout.setBackgroundColor(Color.WHITE)
                layout.orientation = LinearLayout.HORIZONTAL

                layout.setLayoutParams(
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                )

                val customView = TextView(main_layout.context)
                customView.text  = item.saturday_list!!.get(counterso).startTime
                val params_text = LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, // Height = wrap content
                    (0.5).toFloat()
                )
                params_text.setMargins(5, 0, 5, 0)
                customView.layoutParams = params_text
                customView.setTextSize(16f);
                customView.setPadding(0, 30, 1, 30)
                layout.addView(customView)

                val customView1 = TextView(main_layout.context)
                customView1.text  = item.saturday_list!!.get(counterso).subjectName
                val params_text_sub = LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, // Height = wrap content
                    (0.5).toFloat()
                )
                params_text_sub.setMargins(5, 0, 5, 0)
                customView1.layoutParams = params_text_sub
                customView1.setTextSize(16f);
                customView1.setPadding(0, 30, 1, 30)
                layout.addView(customView1)

                val customView2 = TextView(main_layout.context)
                customView2.text  = item.saturday_list!!.get(counterso).teacherName
                val params_text_teacher = LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, // Height = wrap content
                    (1.0).toFloat()
                )
                params_text_teacher.setMargins(5, 0, 5, 0)
                customView2.layoutParams = params_text_teacher
                customView2.setTextSize(16f);
                layout.addView(customView2)
                customView2.setPadding(0, 30, 1, 30)

                main_layout.addView(layout)

                val divider = View(context)
                divider.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1)
                divider.setBackgroundColor(Color.parseColor("#B3B3B3"))
                main_layout.addView(divider);
            }
        }
         (container as ViewPager).addView(view)
        // Returning the root view makes it the key object the pager later hands to
        // isViewFromObject and destroyItem.
        return view
    }
}
