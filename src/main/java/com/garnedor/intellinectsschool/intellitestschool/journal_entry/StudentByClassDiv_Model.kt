/*
 * Gson model for the journal endpoint's reply: a success flag plus three optional lists. Each
 * inner class maps one list's element objects. Any key missing from the JSON leaves its property
 * at the false or null default, and the activity reads only success and journalCount.
 */
package com.garnedor.intellinectsschool.intellitestschool.journal_entry

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class StudentByClassDiv_Model {
    @SerializedName("success")
    @Expose
    var success: Boolean = false

    @SerializedName("journalCount")
    @Expose
    var journalCount: ArrayList<JournalCount>? = null

    @SerializedName("studentDetails")
    @Expose
    var studentDetails: ArrayList<StudentDetails>? = null

    @SerializedName("studentJournalDetails")
    @Expose
    var studentJournalDetails: ArrayList<StudentJournalDetails>? = null

    /**
     * One row per journal category. The count arrives as text, not a number, so it is shown as
     * received.
     */
    inner class JournalCount {
        @SerializedName("count")
        @Expose
        var count: String? = null

        @SerializedName("category")
        @Expose
        var category: String? = null

        @SerializedName("catId")
        @Expose
        var catId: String? = null
    }

    inner class StudentDetails {
        /**
         * The JSON key is capitalised, "StudentName", while the Kotlin property is studentName;
         * the annotation bridges the two.
         */
        @SerializedName("StudentName")
        @Expose
        var studentName: String? = null

        @SerializedName("className")
        @Expose
        var className: String? = null

        @SerializedName("divisionName")
        @Expose
        var divisionName: String? = null

        @SerializedName("profile_photo")
        @Expose
        var profile_photo: String? = null

        @SerializedName("intellinectid")
        @Expose
        var intellinectid: String? = null
    }

    inner class StudentJournalDetails {
        /**
         * The colour is parsed as an integer, so a JSON string value here would fail parsing.
         */
        @SerializedName("back_color")
        @Expose
        var back_color: Int? = null

        @SerializedName("journal")
        @Expose
        var journal: String? = null

        @SerializedName("date")
        @Expose
        var date: String? = null

        @SerializedName("TeacherName")
        @Expose
        var teacherName: String? = null

        @SerializedName("is_attachment")
        @Expose
        var is_attachment: String? = null
    }
}
