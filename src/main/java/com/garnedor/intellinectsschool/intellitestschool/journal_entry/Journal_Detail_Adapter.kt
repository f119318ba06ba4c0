/*
 * Binds each student journal entry to a row that shows the teacher's initial on a coloured circle,
 * the teacher name, the title, a reformatted date and, when present, an attachment chip built in
 * code. Dates in yyyy-MM-dd form are shown as "dd MMM yyyy". Tapping a row opens
 * HMCSDetailsActivity with extras taken from that entry, the date captured at bind time and the
 * adapter's own fields. Binds and taps both overwrite those shared fields, so they only hold
 * values from the last row handled. Chips are added to the holder's container on bind and cleared
 * in onViewRecycled.
 */
package com.garnedor.intellinectsschool.intellitestschool.journal_entry

import android.content.Context
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.text.format.DateFormat
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.JsonArray
import com.google.gson.JsonPrimitive
import com.garnedor.intellinectsschool.intellitestschool.R
import com.garnedor.intellinectsschool.intellitestschool.inbox.HMCSDetailsActivity
import com.garnedor.intellinectsschool.intellitestschool.utils.CommonConstant

import java.text.SimpleDateFormat
import java.util.Date

/**
 * Rows map one-to-one to journalList entries. Click listeners index the list again at tap time, so
 * a list changed after binding changes what a tap sends.
 */
class Journal_Detail_Adapter(private val journalList:ArrayList<StudentByClassDiv_Model.StudentJournalDetails>, private val context: Context) : RecyclerView.Adapter<Journal_Detail_Adapter.ItemViewHolder>() {

    private var ADD_ELEMENT = false
    private var fragment_parent: LinearLayout? = null
    /**
     * These fields are shared by all rows. onBindViewHolder and every click listener overwrite
     * them, so they hold values from whichever row was bound or tapped last.
     */
    internal var str_teacher_name: String? = null
    internal var str_title: String? = null
    internal var str_date: String? = null
    internal var str_details: String? = null
    internal var str_send_by: String? = null
    internal var schoolbag: Array<String>? = null
    /**
     * Forwarded unchanged as the CommonConstant.HMC_TYPE extra on every tap.
     */
    internal var logintype: String? = null

    override fun getItemCount(): Int {
        return journalList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.new_message_table_layout, parent, false)
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        str_teacher_name=journalList[position].teacherName
        str_title=journalList[position].journal
        // The avatar letter is the first character of teacherName, which must be non-null and
        // non-empty or this line throws.
        holder.tv_alphbate.text = str_teacher_name!!.substring(0, 1)
        holder.tv_teachername.text = str_teacher_name
        holder.tv_title.text = str_title
        // The letter view's background must be a GradientDrawable, and its fill comes from
        // back_color, which must be non-null.
        val back = holder.tv_alphbate.background
        (back as GradientDrawable).setColor(journalList[position].back_color!!)

        val dateFormat = SimpleDateFormat("yyyy-MM-dd")
        val date: Date
        var str = ""
        try {
            date = dateFormat.parse(journalList[position].date)
            // DateFormat.format returns a CharSequence, hence the casts. The short month name
            // follows the device's default locale.
            val monthandDayName = DateFormat.format("MMM", date) as String
            val day = DateFormat.format("dd", date) as String
            val Year = DateFormat.format("yyyy", date) as String
            str_date = "$day $monthandDayName $Year"

        } catch (e: Exception) {
            str = "Excep$e"
            println(str)
            str_date = ""

        }

        // If parsing fails, str_date is cleared so this row shows no date rather than one an
        // earlier bind set, because it is an adapter-wide field.
        holder.tv_date.text = str_date
        // Check if the attachment exists
        if (journalList[position].is_attachment != null) {
            // Any exception while building the chip is printed, and the row keeps whatever views
            // were already added.
            try {
                holder.linear_layout_message.visibility = View.VISIBLE
                holder.linear_layout_message.visibility = View.VISIBLE
                // path is only used to supply a context for the ImageView.
                val path = holder.linear_layout_message
                val data: String? = journalList[position].is_attachment

                // Create and configure TextView
                val rowTextView = TextView(context)

                // Create and configure LinearLayout
                val linearLayout = LinearLayout(context)
                val layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )

                linearLayout.background = ContextCompat.getDrawable(
                    context,
                    R.drawable.rounded_corner_border
                )

                linearLayout.orientation = LinearLayout.HORIZONTAL
                // Margins, padding and the 50x50 icon size are raw pixels, not dp.
                layoutParams.setMargins(5, 5, 5, 5)
                linearLayout.layoutParams = layoutParams

                // Create and configure ImageView
                val imageView = ImageView(path.context)
                imageView.setImageResource(R.drawable.attachment_defult) // Set the image resource
                imageView.adjustViewBounds = true
                imageView.layoutParams =
                    LinearLayout.LayoutParams(50, 50).apply {
                        gravity = Gravity.CENTER
                    }

                linearLayout.addView(imageView)
                // Show the file name part of the attachment path
                rowTextView.text =
                    data!!.substring(data.lastIndexOf('/') + 1, data.length)

                // The label is the text after the last '/': "docs/file.pdf" shows "file.pdf", and
                // a path with no '/' gives lastIndexOf -1, so the whole string shows.
                rowTextView.textSize = 12F
                rowTextView.maxLines = 2

                // Set padding in pixels
                rowTextView.setPadding(5, 5, 5, 5)

                val params =
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                params.setMargins(10, 10, 10, 10)
                rowTextView.layoutParams = params

                linearLayout.addView(rowTextView)
                // Each bind appends one more chip to the container. Only the clearing in
                // onViewRecycled keeps a reused holder from showing chips from earlier binds.
                holder.linear_layout_message.addView(linearLayout)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            holder.linear_layout_message.visibility = View.GONE
        }
        // str_date will be overwritten by later binds, so the date formatted for this row is
        // captured here and restored into str_date when the row is tapped.
        val bound_date = str_date
        // The lambda captures the position passed to this bind, not the holder's current adapter
        // position.
        holder.itemView.setOnClickListener (View.OnClickListener {
            str_send_by=""
            str_teacher_name=journalList[position].teacherName
            str_title=journalList[position].journal
            str_date=bound_date
            val attachment: String ? =journalList[position].is_attachment
            // The attachments extra is a JSON array string: ["file.pdf"] when an attachment
            // exists, otherwise [].
            val attachment_json = JsonArray()
            if (attachment != null) {
                attachment_json.add(JsonPrimitive(attachment))
            }
            // Whitespace is stripped so the capital letter is the first non-space character. A
            // name made only of whitespace makes substring throw here.
            val teacher_name = str_teacher_name!!.replace("\\s+".toRegex(), "")
            val notetoList = Intent(context, HMCSDetailsActivity::class.java)
            notetoList.putExtra("header","Journal Details")
            notetoList.putExtra("title",str_title)
            notetoList.putExtra("date",str_date)
            notetoList.putExtra("details", str_details)
            notetoList.putExtra("sent_by", str_teacher_name)
            notetoList.putExtra("attachments", attachment_json.toString())
            notetoList.putExtra("capital_letter", teacher_name.substring(0, 1))
            // back_color is sent as its decimal Int text, e.g. -65536 for opaque red.
            notetoList.putExtra("capital_letter_back_color", journalList[position].back_color.toString())
            notetoList.putExtra(CommonConstant.HMC_TYPE, logintype)
            context.startActivity(notetoList)
        })
    }

    // Remove attachment views added in onBindViewHolder before the holder is reused
    override fun onViewRecycled(holder: ItemViewHolder) {
        super.onViewRecycled(holder)
        holder.linear_layout_message.removeAllViews()
    }

    /**
     * Each lookup casts the result, so inflating a layout that lacks one of these ids throws when
     * the holder is created.
     */
    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_date: TextView = itemView.findViewById<View>(R.id.tv_date) as TextView
        val tv_teachername: TextView = itemView.findViewById<View>(R.id.tv_teachername) as TextView
        val tv_title: TextView = itemView.findViewById<View>(R.id.tv_title) as TextView
        val tv_alphbate: TextView = itemView.findViewById<View>(R.id.txt_sender_latter) as TextView
        private val tvSubjects: TextView = itemView.findViewById<View>(R.id.tvSubjects) as TextView
        private val tvDescription: TextView = itemView.findViewById(R.id.tvDescription)
        /**
         * This is the container that attachment chips are appended to and that onViewRecycled
         * empties.
         */
        internal var linear_layout_message: LinearLayout = itemView.findViewById(R.id.attachment_layout)
    }

}
