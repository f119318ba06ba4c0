/*
 * Describes the JSON reply for a school profile screen so Gson can fill it: a success flag and a
 * list of SchoolDetails, each holding attendance totals per class group and per class division,
 * plus per-month counts. Every field is nullable and starts as null, so a key missing from the
 * reply leaves it null. The nested classes only hold data, and AttendanceClassDivisionDetails is
 * the row type that Class_Attendace_Summary_List_Adapter displays.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.school_profile

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class School_profile_Model {
    @SerializedName("success")
    @Expose
    var success: Boolean? = null
    @SerializedName("schoolDetails")
    @Expose
    var schoolDetails: ArrayList<SchoolDetails>? = null

    /**
     * One entry of schoolDetails; its three lists sit side by side and nothing here links them by
     * index or id.
     */
    class SchoolDetails {
        @SerializedName("attendanceClassgroupDetails")
        @Expose
        var attendanceClassgroupDetails: ArrayList<AttendanceClassgroupDetails>? = null
        @SerializedName("attendanceClassDivisionDetails")
        @Expose
        var attendanceClassDivisionDetails: ArrayList<AttendanceClassDivisionDetails>? = null
        @SerializedName("MonthDetails")
        @Expose
        var monthDetails: ArrayList<MonthDetails>? = null

    }

    class AttendanceClassgroupDetails {
        @SerializedName("classGroupName")
        @Expose
        var classGroupName: String? = null
        @SerializedName("totalStudent")
        @Expose
        var totalStudent: Int? = null
        @SerializedName("totalAbsent")
        @Expose
        var totalAbsent: Int? = null
        @SerializedName("totalPresent")
        @Expose
        var totalPresent: Int? = null
    }

    class AttendanceClassDivisionDetails {
        @SerializedName("class_division")
        @Expose
        var class_division: String? = null
        @SerializedName("classDivisionId")
        @Expose
        var classDivisionId: String? = null
        @SerializedName("classGroupName")
        @Expose
        var classGroupName: String? = null
        @SerializedName("totalStudent")
        @Expose
        var totalStudent: Int? = null
        @SerializedName("totalPresent")
        @Expose
        var totalPresent: Int? = null
        /**
         * Unlike totalStudent and totalPresent, this count is typed as a String, so the adapter
         * shows it as received text rather than as a converted number.
         */
        @SerializedName("totalAbsent")
        @Expose
        var totalAbsent: String? = null
    }

    class MonthDetails {
        @SerializedName("monthname")
        @Expose
        var monthname: String? = null
        /**
         * The Kotlin names are lower-cased, but the SerializedName values keep the reply's
         * capitalised keys such as SMS and Notes, and Gson matches on those values.
         */
        @SerializedName("SMS")
        @Expose
        var sms: Int? = null
        @SerializedName("Notes")
        @Expose
        var notes: Int? = null
        @SerializedName("Circular")
        @Expose
        var circular: Int? = null
        @SerializedName("Message")
        @Expose
        var message: Int? = null
        @SerializedName("Homework")
        @Expose
        var homework: Int? = null
    }
}
