/*
 * Shows a list of students, each row with a name and a round profile photo, and opens a follow-up
 * screen when a row is tapped. The adapter inflates show_student_list rows, and the view holder
 * looks up the name and photo views once. Binding then fills them from the student at that
 * position. The from value chooses the target screen: only an exact, case-sensitive match with
 * "Student Profile" opens EMP_Student_Profile_New, and any other value, null included, opens
 * Journal_individual_student. Both screens receive the same five student extras as strings.
 */
package com.garnedor.intellinectsschool.intellitestschool.journal_entry

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garnedor.intellinectsschool.intellitestschool.R
import com.garnedor.intellinectsschool.intellitestschool.teacher.student_info.EMP_Student_Profile_New
import com.garnedor.intellinectsschool.intellitestschool.utils.RoundImage
import com.squareup.picasso.Picasso

import java.util.ArrayList

class Journal_Student_List_Adapter(
    private val studentdetails: ArrayList<StudentByClassDiv_Model.StudentDetails>, private val context: Journal_Student_List, var from: String?
) : RecyclerView.Adapter<Journal_Student_List_Adapter.CustomViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomViewHolder {
        val listItem = LayoutInflater.from(parent.context).inflate(R.layout.show_student_list, parent, false)
        return CustomViewHolder(listItem)
    }

    override fun getItemCount(): Int {
        return studentdetails.size
    }

    override fun onBindViewHolder(holder: CustomViewHolder, position: Int) {

        holder.txt_student_name.text = studentdetails[position].studentName
        // Picasso loads the photo URL in the background, crops it round with RoundImage and shows
        // default_profile_pic if loading fails.
        Picasso.with(context).load(studentdetails[position].profile_photo).transform(RoundImage())
            .error(R.drawable.default_profile_pic).into(holder.img_student_pic)

        holder.itemView.setOnClickListener {


            if(from.equals("Student Profile",false)){
                val intent = Intent(context, EMP_Student_Profile_New::class.java)


                // This extra tells the profile screen which caller opened it; the journal branch
                // sends no such extra.
                intent.putExtra("from", "Student Profile")

                // Each value goes through toString(), so a null field arrives as the text "null"
                // rather than as a missing extra.
                intent.putExtra("intellinectid", studentdetails[position].intellinectid.toString())
                intent.putExtra("student_name", studentdetails[position].studentName.toString())
                intent.putExtra("profile_pic", studentdetails[position].profile_photo.toString())
                intent.putExtra("class", studentdetails[position].className.toString())
                intent.putExtra("division", studentdetails[position].divisionName.toString())
                context.startActivity(intent)

            }
            else{
                val intent = Intent(context, Journal_individual_student::class.java)

                intent.putExtra("intellinectid", studentdetails[position].intellinectid.toString())
                intent.putExtra("student_name", studentdetails[position].studentName.toString())
                intent.putExtra("profile_pic", studentdetails[position].profile_photo.toString())
                intent.putExtra("class", studentdetails[position].className.toString())
                intent.putExtra("division", studentdetails[position].divisionName.toString())
                context.startActivity(intent)
            }

        }

    }

    inner class CustomViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var txt_student_name = view.findViewById(R.id.txt_student_name) as TextView
        var img_student_pic = view.findViewById(R.id.img_student_pic) as ImageView


    }


}
