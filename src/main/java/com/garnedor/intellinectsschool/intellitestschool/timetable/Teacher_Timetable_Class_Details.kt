/*
 * Gson model for a timetable response. It holds the timtabArray entries as Time_Table_ArrayModel
 * items and a string sucess flag, and both stay null when absent.
 */
package com.garnedor.intellinectsschool.intellitestschool.timetable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Teacher_Timetable_Class_Details {
    @SerializedName("timtabArray")
    @Expose
    var timtabarray: List<Time_Table_ArrayModel>? = null
    @SerializedName("sucess")
    @Expose
    var sucess: String? = null
}
