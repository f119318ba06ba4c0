/*
 * Gson model of one month's counts for each activity type, keyed by month name; the list is handed
 * to the usage tab as a serializable fragment argument.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.teacher_info

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MonthDetails (
    @field:Expose
    @field:SerializedName("monthname")
    val monthname: String,
    @field:Expose
    @field:SerializedName("Homework")
    var Homework: Int,
    @field:Expose
    @field:SerializedName("Message")
    var Message: Int,
    @field:Expose
    @field:SerializedName("Circular")
    var Circular: Int,
    @field:Expose
    @field:SerializedName("Notes")
    var Notes: Int,
    @field:Expose
    @field:SerializedName("SMS")
    var SMS: Int)
