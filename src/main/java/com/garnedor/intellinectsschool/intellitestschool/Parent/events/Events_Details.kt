/*
 * Shows one event. onCreate binds the header and four text views, then fills the title, time,
 * details and date from string extras of the launching intent. It also colours the date view from
 * a colour string in those extras. The layout's back button and the system back action both end in
 * onBackPressed, which closes the activity.
 */
package com.garnedor.intellinectsschool.intellitestschool.Parent.events

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.garnedor.intellinectsschool.intellitestschool.R

class Events_Details : AppCompatActivity() {

    internal lateinit var tv_header: TextView
    internal lateinit var tv_event_title: TextView
    internal lateinit var tv_event_all_date: TextView
    internal lateinit var tv_event_time: TextView
    internal lateinit var tv_event_details: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_events_details)
        // The header view id comes from com.garnedor.app.R, not from the R class imported for the
        // layout.
        tv_header=findViewById(com.garnedor.app.R.id.header_text)
        tv_header.visibility = View.VISIBLE
        tv_header.text ="Events Details"

      tv_event_title=findViewById(R.id.tv_event_title)
      tv_event_all_date=findViewById(R.id.tv_event_all_date)
      tv_event_time=findViewById(R.id.tv_event_time)
      tv_event_details=findViewById(R.id.tv_event_details)

        // Without extras, the four views keep whatever text the layout gives them.
        val bundle = intent.extras
        if (bundle != null)
        {
            val title= bundle.getString("events_title", null)
            val date_2= bundle.getString("events_date", null)
            val details= bundle.getString("events_details", null)
            val time= bundle.getString("events_time", null)
            val back_color= bundle.getString("back_color", null)

            Log.d("CHAMPP", "asasasas $time")
            tv_event_title.text=title
            tv_event_time.text=time
            tv_event_details.text=details

            tv_event_all_date.text=date_2
            // back_color must be a string that Color.parseColor accepts, such as "#RRGGBB" or a
            // colour name.
            tv_event_all_date.setBackgroundColor(Color.parseColor(back_color))


        }
    }

    /**
     * Takes a View so the layout can name it as a click handler.
     */
    fun BackToPrevious(view: View) {

        onBackPressed()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }
}
