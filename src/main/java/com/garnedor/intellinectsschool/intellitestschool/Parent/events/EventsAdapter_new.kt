/*
 * Shows Event_response.EventList entries as RecyclerView rows inflated from event_list_item. Each
 * bind turns the entry's startDate into day, short month and year strings, then fills the title,
 * time range, date labels and background colour. It also wires a click that opens Events_Details
 * with the same values as Intent extras. Exceptions during a bind are caught and printed, leaving
 * a bad row partly filled.
 */
package com.garnedor.intellinectsschool.intellitestschool.Parent.events

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.format.DateFormat
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garnedor.intellinectsschool.intellitestschool.R

import java.text.SimpleDateFormat
import java.util.Date

/**
 * Rows map one to one onto arrayList by position; context only builds and starts the detail
 * Intent.
 */
class EventsAdapter_new(private val arrayList: List<Event_response.EventList>, private val context: Context) : RecyclerView.Adapter<EventsAdapter_new.ItemViewHolder>() {
    internal var events_time: String? = null
    internal var back_color: String? = null
    private val MONTH = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.event_list_item, parent, false)
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        try {
            val list = arrayList[position]

            try {
                var date: Date
                var s1 = ""
                var s2 = ""
                var s = ""
                // The parse expects yyyy-MM-dd; if it throws, s, s1 and s2 stay empty, blanking
                // the date labels and sending a date of only spaces.
                val formatter = SimpleDateFormat("yyyy-MM-dd")
                try {
                    date = formatter.parse(list.startDate)
                    // MMM gives the locale's short month name, dd the two-digit day, yyyy the
                    // four-digit year.
                    s1= DateFormat.format("MMM", date) as String
                    s=DateFormat.format("dd",date) as String
                    s2=DateFormat.format("yyyy",date) as String
                    Log.d("COOSS",list.eventColor)
                }catch (e:Exception){
                    // Parts that could not be read stay as they are (empty by default)
                    val exception = "Excep$e"
                    println(exception)
                }
                // The listener captures this row's entry and the strings formatted above, so the
                // detail screen shows the same date as the row.
                holder.itemView.setOnClickListener(object: View.OnClickListener{
                    override fun onClick(v: View?) {
                        val intent = Intent(context, Events_Details::class.java)
                        intent.putExtra("events_title", list.eventName)
                        // The date is sent day first, then month name, then year; events_details
                        // is always sent empty.
                        intent.putExtra("events_date", "$s $s1 $s2")
                        intent.putExtra("events_details", "")
                        intent.putExtra("back_color", list.eventColor.toString())
                        intent.putExtra("events_time", "${list.startTime} To ${list.endTime}")
                        context.startActivity(intent)
                    }
                })
                holder.tv_title.setText(list.eventName)
                holder.tv_time.setText("${list.startTime} To ${list.endTime}")
                holder.tv_date.setText(s)
                holder.tv_month.setText(s1)
                // Color.parseColor throws on a string it cannot read; the catch below then skips
                // only the background, as the texts above are already set.
                holder.linearLayout.setBackgroundColor(Color.parseColor(list.eventColor))

            }catch (e:Exception){
                e.printStackTrace()
            }

        }catch (e:Exception){
            e.printStackTrace()
        }

}
    override fun getItemCount(): Int {
        return arrayList.size
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var tv_date: TextView = itemView.findViewById<View>(R.id.event_date1) as TextView
        internal var tv_title: TextView = itemView.findViewById<View>(R.id.event_title) as TextView
        internal var linearLayout1: LinearLayout? = null
        internal var tv_time: TextView = itemView.findViewById<View>(R.id.event_time_new) as TextView
        internal var tv_month: TextView = itemView.findViewById<View>(R.id.event_month_name1) as TextView
        internal var linearLayout: LinearLayout = itemView.findViewById<View>(R.id.event_linearLayout) as LinearLayout
        internal var iv_arrow: ImageView? = null

    }

}
