/*
 * Holds one homework entry as Gson builds it from the server's JSON, with each property bound to
 * the JSON key named in its @SerializedName. HomeworkInboxFragment turns each entry into an
 * InboxHMCSwork row. It reads id, classAlias, classDivisionId, subjectName, msgContent,
 * attachments, createdDate, title, fname and lname for that.
 */
package com.garnedor.intellinectsschool.intellitestschool.inbox

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Only id, attachments, notificationStatus, classId and groupId are var and can be reassigned
 * after parsing; the rest are read-only. The fragment checks attachments for null and for empty
 * before joining each item's filepath and file_original_name.
 */
class HMCData(
    @field:Expose @field:SerializedName("id") var id: Int,
    @field:Expose @field:SerializedName("entryBy") val entryBy: String,
    @field:Expose @field:SerializedName("msgContent") val msgContent: String,
    @field:Expose @field:SerializedName("employeeIntellinectId") val employeeIntellinectId: String,
    @field:Expose @field:SerializedName("title") val title: String,
    @field:Expose @field:SerializedName("subjectCode") val subjectCode: String,
    @field:Expose @field:SerializedName("subjectName") val subjectName: String,
    @field:Expose @field:SerializedName("messageDate") val messageDate: String,
    @field:Expose @field:SerializedName("attachments") var attachments: MutableList<Attachments>,
    @field:Expose @field:SerializedName("notificationStatus") var notificationStatus: Int,
    @field:Expose @field:SerializedName("classDivisionId") val classDivisionId: String,
    @field:Expose @field:SerializedName("classId") var classId: Int,
    @field:Expose @field:SerializedName("className") val className: String,
    @field:Expose @field:SerializedName("classAlias") val classAlias: String,
    @field:Expose @field:SerializedName("groupId") var groupId: Int,
    @field:Expose @field:SerializedName("groupName") val groupName: String,
    @field:Expose @field:SerializedName("groupType") val groupType: String,
    @field:Expose @field:SerializedName("notificationType") val notificationType: String,
    @field:Expose @field:SerializedName("academicYear") val academicYear: String,
    @field:Expose @field:SerializedName("schoolCode") val schoolCode: String,
    @field:Expose @field:SerializedName("ipAddress") val ipAddress: String,
    @field:Expose @field:SerializedName("createdDate") val createdDate: String,
    @field:Expose @field:SerializedName("fname") val fname: String,
    @field:Expose @field:SerializedName("mname") val mname: String,
    @field:SerializedName("lname") val lname: String
)
